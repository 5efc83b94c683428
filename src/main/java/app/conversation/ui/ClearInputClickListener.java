/*
 * Click handler that empties the form's input field and hides its clear button, which stays hidden
 * until other code shows it again.
 */
package app.conversation.ui;

import android.view.View;

public class ClearInputClickListener implements View.OnClickListener {
    public final ContactFormHelper views;

    public ClearInputClickListener(ContactFormHelper viewStore) {
        this.views = viewStore;
    }

    @Override
    public void onClick(View v) {
        views.inputEditText.setText("");
        views.clearButton.setVisibility(View.GONE);
    }
}
