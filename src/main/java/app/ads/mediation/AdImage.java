/*
 * Describes one ad image by any of a URI, a loaded Drawable or a drawable resource id; Google ads
 * fill the first two with id 0, static ads only the id.
 */
package app.ads.mediation;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public class AdImage {
    public final Uri uri;
    public final Drawable drawable;
    public final int drawableRes;

    public AdImage(final Uri uri, final Drawable drawable, final int drawableRes) {
        this.uri = uri;
        this.drawable = drawable;
        this.drawableRes = drawableRes;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public Uri getUri() {
        return uri;
    }
}
