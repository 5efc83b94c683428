package app.conversation.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Empty defaults for the TextWatcher callbacks; subclasses implement onTextChanged.
 */
public abstract class BaseTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
