/*
 * Animates a view's layout width between two pixel values by rewriting its layout params on each
 * frame. The start width is applied at once so the view does not show its old width before the
 * first frame. The view must already have layout params.
 */
package app.ui.animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Layout width animations.
 */

public final class LayoutWidthAnimations {

    public static ValueAnimator animateWidth(View target, int startWidth, int endWidth) {
        ViewGroup.LayoutParams layoutParamsStart = target.getLayoutParams();
        layoutParamsStart.width = startWidth;
        target.setLayoutParams(layoutParamsStart);

        ValueAnimator widthAnimator = ValueAnimator.ofInt(startWidth, endWidth);
        widthAnimator.addUpdateListener(valueAnimator -> {
            ViewGroup.LayoutParams animateLayoutParams = target.getLayoutParams();
            // Reassigning the params on each frame is what makes the view lay out again at the new
            // width.
            animateLayoutParams.width = (Integer) valueAnimator.getAnimatedValue();
            target.setLayoutParams(animateLayoutParams);
        });

        return widthAnimator;
    }

}
