package app.core.util;

import app.conversation.ui.BaseTextWatcher;

/**
 * A text watcher that hands on only the new text, as a string.
 */
public abstract class TextWatcherAdapter extends BaseTextWatcher {

    public abstract void onTextChanged(String text);

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        onTextChanged(s.toString());
    }
}
