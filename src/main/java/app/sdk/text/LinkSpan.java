package app.sdk.text;

import android.text.style.URLSpan;
import android.view.View;

/**
 * A link in a message that tells its listener, rather than opening it, when tapped.
 */
public class LinkSpan extends URLSpan {

    public final LinkUtils.LinkClickListener listener;
    public final String text;

    public LinkSpan(String url, LinkUtils.LinkClickListener listener, String text) {
        super(url);
        this.listener = listener;
        this.text = text;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onLinkClick(getURL());
        }
    }
}
