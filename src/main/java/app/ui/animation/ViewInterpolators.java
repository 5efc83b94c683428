/*
 * Lazily caches the default interpolator of a new ValueAnimator and sets that one shared instance
 * on each view's ViewPropertyAnimator that is passed in.
 */
package app.ui.animation;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;

public class ViewInterpolators {
    public static TimeInterpolator interpolator;

    public static void applyInterpolator(View view) {
        if (interpolator == null) {
            interpolator = new ValueAnimator()
                .getInterpolator();
        }

        view.animate().setInterpolator(interpolator);
    }
}
