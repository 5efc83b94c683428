package app.ui.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * View size animation.
 */
public class ViewSizeAnimation extends Animation {
    public final View v;
    public final float startSize;
    public final float endSize;

    /**
     * Construct animation.
     *
     * @param view  view to animate
     * @param startSize size of the animation start
     * @param endSize   size of the animation end
     */
    public ViewSizeAnimation(View view, float startSize, float endSize) {
        this.v = view;
        this.startSize = startSize;
        this.endSize = endSize;

        // The start size is applied in the constructor so the view has it before the animation
        // runs. getLayoutParams must be non-null here.
        applySize(startSize);
    }

    private void applySize(float size) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // Width and height get the same rounded value, so the view stays square.
        lp.height = Math.round(size);
        lp.width = Math.round(size);
        v.requestLayout();
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear between the two sizes: start 100, end 200 at t = 0.25 gives 125.
        float size = (endSize - startSize) * interpolatedTime + startSize;
        applySize(size);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
