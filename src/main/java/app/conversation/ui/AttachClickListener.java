/*
 * Opens the helper's bottom sheet when tapped by setting its state; keeps nothing but the helper
 * reference.
 */
package app.conversation.ui;

import android.view.View;

public class AttachClickListener implements View.OnClickListener {

    public final ContactFormHelper helper;

    public AttachClickListener(ContactFormHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        // 3: expanded state
        helper.bottomSheetBehavior.setState(3);
    }
}
