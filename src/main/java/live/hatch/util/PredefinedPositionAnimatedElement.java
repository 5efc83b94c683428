/*
 * Moves and scales a view with view animations so it takes on a target view's on-screen size and
 * position, with Mode limiting movement to one axis or, in WIDTH, to scaling only. The view's
 * layout is never changed; fillAfter holds the final frame. Every call after the first samples the
 * previous animation at the current time and starts from its translation and scale, so retargeting
 * stays continuous.
 */
package live.hatch.util;

import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

public class PredefinedPositionAnimatedElement {
    public enum Mode {
        POSITION,
        VERTICAL,
        HORIZONTAL,
        WIDTH
    }

    public final View view;

    public final long duration;

    public final Interpolator interpolator;

    public final Mode mode;

    /**
     * Buffers reused by every animateTo call.
     */
    public final int[] parentLocation = new int[2];
    public final int[] viewLocation = new int[2];

    public final float[] matrixValues = new float[9];

    public Animation currentAnimation = null;

    public PredefinedPositionAnimatedElement(View view, long duration, Interpolator interpolator, Mode mode) {
        this.view = view;
        this.duration = duration;
        this.interpolator = interpolator;
        this.mode = mode;

        // Pivot at the top-left corner, matching the ScaleAnimation below, which scales about (0,
        // 0).
        view.setPivotX(0.0f);
        view.setPivotY(0.0f);
    }

    public void animateTo(View targetView) {
        long initialOffset = 0;

        float fromXDelta = 0.0f;
        float fromYDelta = 0.0f;

        float fromScaleX = 1.0f;
        float fromScaleY = 1.0f;

        // currentAnimation is never reset, so every call after the first takes this branch.
        if (currentAnimation != null) {
            // continue from the current state of the running animation
            final Transformation transformation = new Transformation();

            currentAnimation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);

            transformation.getMatrix().getValues(matrixValues);

            fromXDelta = matrixValues[Matrix.MTRANS_X];
            fromYDelta = matrixValues[Matrix.MTRANS_Y];

            fromScaleX = matrixValues[Matrix.MSCALE_X];
            fromScaleY = matrixValues[Matrix.MSCALE_Y];

            // initialOffset becomes the set's duration: 0 on the first call, so the view jumps
            // straight to the target, and the configured duration afterwards.
            initialOffset = duration;
        }

        AnimationSet animationSet = new AnimationSet(true);

        animationSet.setDuration(initialOffset);

        animationSet.setInterpolator(interpolator);

        // Example: target 200 wide, view 100 wide gives scaleX 2; the view must already have a
        // non-zero size, or the float division yields Infinity or NaN.
        float scaleX = (float) targetView.getWidth() / view.getWidth();
        float scaleY = (float) targetView.getHeight() / view.getHeight();

        Animation scaleAnimation = new ScaleAnimation(fromScaleX, scaleX, fromScaleY, scaleY);

        scaleAnimation.setFillAfter(false);

        animationSet.addAnimation(scaleAnimation);

        if (mode != Mode.WIDTH) {
            // get the location of the animated view on the screen
            view.getLocationOnScreen(parentLocation);

            // get the location of the target view on the screen
            targetView.getLocationOnScreen(viewLocation);

            // keep the animated view's x in vertical mode and its y in horizontal mode
            switch (mode) {
                case VERTICAL:
                    viewLocation[0] = parentLocation[0];
                    break;
                case HORIZONTAL:
                    viewLocation[1] = parentLocation[1];
                    break;
            }

            // get the target location relative to the animated view
            float toXDelta = viewLocation[0] - parentLocation[0];
            // Example: view at (10, 50), target at (110, 300) in VERTICAL mode: the target x
            // becomes 10, so toXDelta 0 and toYDelta 250.
            float toYDelta = viewLocation[1] - parentLocation[1];

            TranslateAnimation translateAnimation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);

            animationSet.addAnimation(translateAnimation);
        }

        // Keeps the last frame applied after the animation ends, since the view's real position
        // and size stay unchanged.
        animationSet.setFillAfter(true);
        animationSet.setFillEnabled(true);

        view.startAnimation(animationSet);

        // Stored so the next animateTo can start from this animation's current state.
        currentAnimation = animationSet;
    }

}
