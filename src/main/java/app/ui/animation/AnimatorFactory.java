package app.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Animators for a view's alpha and translation, and for an animator resource played on a view.
 * None is started except by start.
 */
public final class AnimatorFactory {

    private AnimatorFactory() {
    }

    public static ValueAnimator alpha(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, from, to);
    }

    public static ValueAnimator translationX(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_X, from, to);
    }

    public static ValueAnimator translationY(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, to);
    }

    /** Plays the animator resource on the view after the delay, in milliseconds. */
    public static void start(View view, int animatorRes, long delayMs) {
        Animator animator = AnimatorInflater.loadAnimator(view.getContext(), animatorRes);
        animator.setTarget(view);
        animator.setStartDelay(delayMs);
        animator.start();
    }
}
