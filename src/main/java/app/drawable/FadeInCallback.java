/*
 * Fades an ImageView from the drawable it showed when this callback was created to the image
 * Picasso then loaded into it. On success it wraps both in a two-layer TransitionDrawable, starts
 * it and sets it on the view. Errors leave the view unchanged.
 */
package app.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

public class FadeInCallback implements Callback {
    public final ImageView imageView;
    public final int duration;
    public final Drawable placeholder;

    public FadeInCallback(ImageView imageView, int durationMs) {
        this.imageView = imageView;
        this.duration = durationMs;
        // Captured at construction, so the callback must be created before the load replaces the
        // view's drawable.
        this.placeholder = imageView.getDrawable();
    }

    public static Drawable crossfade(final Drawable drawables, final Drawable newDrawable, final int duration) {
        // With no earlier drawable there is nothing to fade from, so the new one is shown as is.
        if (drawables == null) {
            return newDrawable;
        }

        Drawable drawable = drawables;
        // When the old drawable is itself a transition, only its final layer is kept, so repeated
        // fades do not nest transitions inside each other.
        if (drawables instanceof TransitionDrawable) {
            TransitionDrawable transitionDrawable = (TransitionDrawable) drawables;
            drawable = transitionDrawable.getDrawable(1);
        }

        Drawable[] layers = new Drawable[2];
        layers[0] = drawable;
        layers[1] = newDrawable;

        TransitionDrawable result = new TransitionDrawable(layers);
        result.startTransition(duration);
        return result;
    }

    @Override
    public void onSuccess() {
        Drawable newDrawable = imageView.getDrawable();
        Drawable crossfade = crossfade(placeholder, newDrawable, duration);
        imageView.setImageDrawable(crossfade);
    }

    @Override
    public void onError(Exception e) {
    }
}
