/*
 * On click, collapses the helper's bottom sheet first and then calls the helper's
 * onBottomSheetCollapsed, in that order.
 */
package app.conversation.ui;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {

    public final ContactFormHelper helper;

    public DismissClickListener(ContactFormHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        // 4: collapsed state
        helper.bottomSheetBehavior.setState(4);
        helper.onBottomSheetCollapsed();
    }
}
