/*
 * Sets text on a view with every '>' replaced by a space; a null text clears the view.
 */
package app.recommendation;

import android.widget.TextView;

public final class TextSanitizer {

    public static final char SEPARATOR = '>';
    public static final int LIMIT = 128;

    public static void setTextSafely(TextView view, String text) {
        if (text == null) {
            // No text - pass through
            view.setText(null);
        } else {
            view.setText(text.replace(SEPARATOR, ' '));
        }
    }
}
