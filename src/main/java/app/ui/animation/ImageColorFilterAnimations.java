/*
 * Returns an unstarted animator that sets an ImageView color filter to an ARGB color each frame.
 * Its custom easing follows 0.5·(1+cos(π·t)): t=0 gives 1, t=0.5 gives 0.5, t=1 gives 0. So the
 * filter starts at toFilter and eases back to fromFilter.
 */
package app.ui.animation;

import android.animation.ValueAnimator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

/**
 * Color animations on an <code>ImageView</code>.
 */

public final class ImageColorFilterAnimations {
    public static ValueAnimator animateColorFilter(ImageView target, int fromFilter, int toFilter) {
        ValueAnimator animator = ValueAnimator.ofArgb(fromFilter, toFilter);

        animator.addUpdateListener(animation -> {
            int color = (int) animation.getAnimatedValue();
            target.setColorFilter(color);
        });

        animator.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                return (float) (0.5 * (1.0 + Math.cos(Math.PI * input)));
            }
        });

        return animator;
    }
}
