/*
 * Suspends the host BaseActivity while attached and delays blur setup until the fragment's
 * transition animation is done. onAttach and onDetach pair beginSuspend with endSuspend.
 * onCreateAnimator inflates the requested animator and, on end or cancel, runs any blur that
 * setupBlur queued. setupBlur applies the blur at once when animationFinished is already set,
 * otherwise stores it in pendingBlur.
 */
package app.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import q.a.v3.overlay.OverlayCondition;
import app.viewmodel.HatchCardsContract;

import rx.functions.Action0;

public abstract class BlurredFragment<VMType extends HatchCardsContract> extends BaseFragment<VMType>
    implements OverlayCondition {

    /**
     * Set by runPendingAction; once true, setupBlur applies blur immediately.
     */
    public boolean animationFinished = false;
    /**
     * Holds only the most recent deferred blur; a later setupBlur call replaces an earlier one.
     */
    public Action0 pendingBlur = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with endSuspend in onDetach, so the activity stays suspended for as long as this
        // fragment is attached.
        getBaseActivity().beginSuspend();
    }

    @Override
    public void onDetach() {
        getBaseActivity().endSuspend();
        super.onDetach();
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public BaseActivity<?> getBaseActivity() {
        // Assumes the host is a BaseActivity; any other host causes a ClassCastException.
        return (BaseActivity<?>) getActivity();
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        if (pendingBlur == null && animationFinished) {
            // Once the animation has finished and no blur is pending, the default animator is
            // used.
            return super.onCreateAnimator(transit, enter, nextAnim);
        }

        // A zero animation resource means no animation, so the pending blur runs at once and no
        // animator is returned.
        if (nextAnim == 0) {
            runPendingAction();
            return null;
        }

        Animator animator = AnimatorInflater.loadAnimator(getActivity(), nextAnim);
        // Both end and cancel run the pending action, so an interrupted transition still applies
        // the blur.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                runPendingAction();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                runPendingAction();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        return animator;
    }

    private void runPendingAction() {
        // The flag is set before the action runs, so setupBlur calls made from then on apply
        // directly.
        animationFinished = true;
        if (pendingBlur != null) {
            pendingBlur.call();
            pendingBlur = null;
        }
    }

    public void enableBlur(BlurView blurView) {
        setupBlur(blurView, true);
    }

    public void setupBlur(BlurView blurView, boolean enable) {
        if (enable) {
            // The listener consumes every touch, so touches do not reach views behind the blur.
            blurView.setOnTouchListener((view, event) -> true);
        }

        if (animationFinished) {
            applyBlur(blurView);
        } else {
            pendingBlur = () -> applyBlur(blurView);
        }
    }

    private void applyBlur(BlurView blurView) {
        final View decorView = getActivity().getWindow().getDecorView();
        final View rootView = decorView.findViewById(android.R.id.content);
        final Drawable windowBackground = decorView.getBackground();
        // Blurs the activity's content view behind the BlurView over the window background, with a
        // fixed radius of 10.
        final BlurView.ControllerSettings blurSetup = blurView.setupWith(rootView);

        blurSetup.windowBackground(windowBackground);
        final RenderScriptBlur blurAlgorithm = new RenderScriptBlur(getSafeContext(), true);
        blurSetup.blurAlgorithm(blurAlgorithm);
        blurSetup.blurRadius(10f);
    }
}
