/*
 * Animates a view's layout height linearly between two values. The constructor applies the start
 * height at once, so the view must already have layout params. Each frame writes the rounded
 * interpolated height and requests layout.
 */
package app.ui.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HeightAnimation extends Animation {
    public final View view;
    public final float fromHeight, toHeight;

    public HeightAnimation(View view, float fromHeight, float toHeight) {
        this.view = view;
        this.fromHeight = fromHeight;
        this.toHeight = toHeight;

        setHeight(fromHeight);
    }

    private void setHeight(float height) {
        view.getLayoutParams().height = Math.round(height);
        view.requestLayout();
    }

    @Override public void applyTransformation(float interpolatedTime, Transformation t) {
        // Example: from 100 to 300 at interpolatedTime 0.25 gives 150.
        setHeight(fromHeight + (toHeight - fromHeight) * interpolatedTime);
    }

    @Override public boolean willChangeBounds() {
        return true;
    }
}
