/*
 * On click, resets the pending option input as skipped, with no selected option, through the
 * helper's callback.
 */
package app.conversation.ui;

import android.view.View;

public class OptionsClickListener implements View.OnClickListener {

    public final ContactFormHelper helper;

    public OptionsClickListener(ContactFormHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        helper.callback.resetOptionInput(null, true);
    }
}
