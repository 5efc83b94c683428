package app.sdk.text;

import android.text.Spannable;
import android.text.style.URLSpan;
import android.text.util.Linkify;

/**
 * Turns the addresses Linkify finds in a text into links that report their taps.
 */
public final class LinkUtils {

    public interface LinkClickListener {

        void onLinkClick(String url);
    }

    /** Links what the Linkify mask finds; true if anything was linked. */
    public static boolean addLinks(Spannable text, int mask, LinkClickListener listener) {
        if (!Linkify.addLinks(text, mask)) {
            return false;
        }
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            if (span instanceof LinkSpan) {
                continue;
            }
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new LinkSpan(span.getURL(), listener, text.subSequence(start, end).toString()), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return true;
    }
}
