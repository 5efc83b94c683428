/*
 * Runs an alpha fade together with a ViewShakeAnimation built from R.dimen.hint_wiggle_distance
 * and FRACTION. animateAlpha first stops what ran on the view before, both its view Animation and
 * the Animator stored under R.id.tag_animator. It then starts a new ViewFadeAnimator and an alpha
 * Animator, both lasting DURATION (400 ms), and stores the Animator in the tag so the next call
 * can cancel it. fadeIn always starts from 0, fadeOut from the current alpha.
 */
package app.ui.animation;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Animation;

import live.hatch.R;

import rx.functions.Action0;

public class ViewFadeAnimator extends ViewShakeAnimation {
    public static final long DURATION = 400;
    public static final float FRACTION = 0.5f;

    public ViewFadeAnimator(View view) {
        super(view, view.getResources().getDimensionPixelOffset(R.dimen.hint_wiggle_distance),
                FRACTION);
    }

    public static void fadeIn(View view, Action0 callback) {
        animateAlpha(view, 0f, 1f, callback);
    }

    public static void fadeOut(View view, Action0 callback) {
        animateAlpha(view, view.getAlpha(), 0f, callback);
    }

    public static void animateAlpha(View view, float fromAlpha, float toAlpha, Action0 callback) {
        view.clearAnimation();
        Animator prevAnimator = (Animator) view.getTag(R.id.tag_animator);
        if (prevAnimator != null) {
            prevAnimator.cancel();
        }

        Animation translateAnimation = new ViewFadeAnimator(view);
        translateAnimation.setDuration(DURATION);
        view.startAnimation(translateAnimation);

        Animator animator = AnimatorFactory.alpha(view, fromAlpha, toAlpha);
        animator.setDuration(DURATION);

        if (callback != null) {
            // CallbackAnimatorListener also fires on cancel, so the callback runs even when a
            // later call stops this fade.
            animator.addListener(new CallbackAnimatorListener(callback));
        }

        animator.start();
        view.setTag(R.id.tag_animator, animator);
    }
}
