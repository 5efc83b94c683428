/*
 * Wraps an RxJava Action0 as an Animator listener that runs the callback when the animation ends
 * or is cancelled. finish detaches the listener from the animation before calling back, and
 * subclasses can still override onAnimationStart, as the item animator's removal fade does.
 */
package app.ui.animation;

import android.animation.Animator;

import rx.functions.Action0;

public class CallbackAnimatorListener implements Animator.AnimatorListener {
    public final Action0 callback;

    public CallbackAnimatorListener(Action0 callback) {
        this.callback = callback;
    }


    @Override
    public void onAnimationStart(Animator animation) {
        // no-op
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        finish(animation);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        finish(animation);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // no-op
    }

    private void finish(Animator animation) {
        animation.removeListener(this);
        callback.call();
    }
}
