/*
 * Copies a string to the system clipboard as a plain-text clip, with the message serving as both
 * the clip's label and its text.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {
    public static void copyToClipboard(String message, Context context) {
        ClipData clip = ClipData.newPlainText(message, message);
        ClipboardManager clipboardManager =
                (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(clip);
    }
}
