/*
 * Each listener holds one message's text and puts it on the system clipboard as plain text when
 * its menu item is clicked.
 */
package app.conversation.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.MenuItem;

/**
 * Copies a message's text to the clipboard from its context menu.
 */
public class CopyMenuItemClickListener implements MenuItem.OnMenuItemClickListener {

    public final BaseConversationFragment fragment;
    public final String text;

    public CopyMenuItemClickListener(BaseConversationFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Gets the clipboard service through the fragment's context at click time, so the fragment
        // must still be attached.
        ClipboardManager clipboard = (ClipboardManager) fragment.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        // Returning true marks the click as handled.
        return true;
    }
}
