/*
 * Offers activities a way to fade a view's alpha and to load a sized, optionally overlaid and
 * tinted image that cross-fades from the previous one. setFaded cancels any running alpha
 * animation before starting the next. loadImageWithTint waits for the ImageView's size, fits the
 * drawable to it and keeps the result in previousImage as the source of the next cross-fade.
 */
package app.activity;

import android.animation.Animator;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;

import live.hatch.R;
import live.hatch.util.image.FitTransformation;

import app.util.DeviceInfo;
import app.util.ViewUtil;
import app.ui.animation.AnimatorFactory;
import app.drawable.ImageUtil;
import app.viewmodel.BaseViewModel;

public abstract class FadeImageActivity<VMType extends BaseViewModel> extends BaseActivity<VMType> {

    public static final int FADE_DURATION_MS = 200;
    public static final long TRANSITION_DURATION_MS = 200L;

    /**
     * Holds the plain fitted drawable, never the TransitionDrawable, so successive cross-fades do
     * not nest transitions.
     */
    public Drawable previousImage = null;

    public boolean faded = false;
    /**
     * The one running alpha animation; cancelFade stops it so two fades never fight over the same
     * view.
     */
    public Animator fadeAnimator = null;

    private void cancelFade() {
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
    }

    private void fadeOut(View view) {
        fadeAnimator = AnimatorFactory.alpha(view, view.getAlpha(), 0f);
        fadeAnimator.setDuration(FADE_DURATION_MS);
        fadeAnimator.start();
    }

    private void fadeIn(View view) {
        fadeAnimator = AnimatorFactory.alpha(view, view.getAlpha(), 1f);
        fadeAnimator.setDuration(FADE_DURATION_MS);
        fadeAnimator.start();
    }

    /**
     * true animates alpha from its current value to 1, false to 0; repeating the current value is
     * ignored, so two setFaded(v, true) calls start only one animation.
     */
    public void setFaded(View view, boolean faded) {
        if (this.faded == faded) {
            return;
        }
        this.faded = faded;
        cancelFade();
        if (this.faded) {
            fadeIn(view);
        } else {
            fadeOut(view);
        }
    }

    public void loadImageWithTint(ImageView image, int drawableIdRes, int tintIdRes, int overlayIdRes) {
        // On TV without an overlay nothing changes, not even the tint.
        if (DeviceInfo.isTv(this) && overlayIdRes == 0) {
            return;
        }

        if (drawableIdRes == 0) {
            // A zero drawable id shows a solid colour and leaves previousImage untouched.
            image.setImageDrawable(new ColorDrawable(androidx.core.content.ContextCompat.getColor(this, R.color.ftu_background)));
        } else {
            // The fit uses the image's width and height, so it runs through runWhenSized rather
            // than immediately.
            ViewUtil.runWhenSized(image, () -> {

                Drawable resultDrawable = ImageUtil.fitDrawable(getResources(), image.getWidth(), image.getHeight(), drawableIdRes, FitTransformation.FitType.FILL);
                if (overlayIdRes != 0) {
                    Drawable overlay = getResources().getDrawable(overlayIdRes, null);
                    resultDrawable = new LayerDrawable(new Drawable[]{resultDrawable, overlay});
                }

                // Cross-fade from the previous image when there is one; remember the plain drawable
                Drawable shownDrawable = resultDrawable;
                if (previousImage != null) {
                    // The old image is the first layer, so the transition runs from it to the new
                    // one over 200 ms.
                    Drawable transitionInput[] = {previousImage, resultDrawable};
                    TransitionDrawable transition = new TransitionDrawable(transitionInput);
                    transition.startTransition((int) TRANSITION_DURATION_MS);
                    shownDrawable = transition;
                }

                previousImage = resultDrawable;
                image.setImageDrawable(shownDrawable);
            });
        }

        // The tint is set at once, before the deferred image arrives; a zero tint id clears any
        // tint.
        image.setImageTintList(tintIdRes == 0 ? null : ColorStateList.valueOf(getColor(tintIdRes)));
    }
}
