/*
 * Builds unstarted ARGB color animators for an ImageView, one for the image filter and one for the
 * background tint; the caller sets the duration and starts them.
 */
package app.ui.animation;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.widget.ImageView;

/**
 * Color animations for tint of an <code>ImageView</code>.
 */

public final class ImageTintAnimations {
    public static ValueAnimator animateColorFilter(ImageView target, int fromFilter, int toFilter) {
        ValueAnimator animator = ValueAnimator.ofArgb(fromFilter, toFilter);

        animator.addUpdateListener(animation -> {
            int color = (int) animation.getAnimatedValue();
            // SRC_ATOP keeps the drawable's alpha, so only its opaque pixels take the color.
            target.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        });

        return animator;
    }

    public static ValueAnimator animateBackgroundTint(ImageView target, int fromTint, int toTint) {
        ValueAnimator animator = ValueAnimator.ofArgb(fromTint, toTint);
        // The tint mode is set once, before any frame, because each update only replaces the tint
        // list; each frame also applies the same color as a plain color filter.
        target.setBackgroundTintMode(PorterDuff.Mode.SRC_ATOP);

        animator.addUpdateListener(animation -> {
            int color = (int) animation.getAnimatedValue();
            target.setColorFilter(color);
            target.setBackgroundTintList(ColorStateList.valueOf(color));
        });

        return animator;
    }
}
