/*
 * Base for fragments that show their content as a sheet sliding in over a fading scrim, vertically
 * or, when isHorizontal is overridden to true, along the X axis. createView keeps the content
 * invisible until the sheet's size arrives through sizeSubject, then shows it and runs animateIn
 * with that size as the starting offset. animateOut reverses the slide and fade and runs a
 * callback at the end; hideSheet uses it to call close, which pops the bottom-popup back stack
 * entry once and ends the subscriptions. Subclasses supply the content, scrim and sheet views and
 * can override the boolean and background hooks.
 */
package q.a.v3.overlay;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.fragment.app.FragmentManager;

import app.activity.BlurredFragment;
import app.ui.animation.AnimatorFactory;
import app.ui.animation.CallbackAnimatorListener;
import app.ui.recycler.ViewUtils;
import app.util.ViewUtil;
import app.viewmodel.BaseViewModel;

import rx.functions.Action0;
import rx.subjects.BehaviorSubject;

/**
 * Puts a sheet into view :)
 */
public abstract class BottomSheetFragment<VMType extends BaseViewModel>
        extends BlurredFragment<VMType> {

    public static final long ANIM_DURATION_MS = 300L;

    public AnimatorSet hideAnimator = new AnimatorSet();
    public AnimatorSet showAnimator = new AnimatorSet();

    /**
     * Holds the latest sheet size in pixels, the width when horizontal and the height otherwise;
     * being a BehaviorSubject, a new subscriber also gets the last size already reported.
     */
    public final BehaviorSubject<Integer> sizeSubject = BehaviorSubject.create();

    public View contentView, scrimView, sheetView;

    /**
     * Set once close starts popping the back stack, so repeated close calls do nothing.
     */
    public boolean closing = false;

    /**
     * Determines whether the sheet can be dismissed by tapping on any area not occupied by the
     * sheet.
     *
     * @return True if the user can dismiss the sheet.
     */
    public boolean isDismissOnTapOutside() {
        return false;
    }

    public abstract View createContentView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = createContentView(inflater, container, savedInstanceState);
        contentView.setVisibility(View.INVISIBLE);

        scrimView = getScrimView();
        sheetView = getSheetView();

        sheetView.setVisibility(View.VISIBLE);

        // With tap-outside dismissal, a click on the scrim closes the sheet and disableTouch is
        // applied to the sheet; otherwise disableTouch is applied to the scrim.
        if (isDismissOnTapOutside()) {
            scrimView.setOnClickListener(view -> close());
            ViewUtils.disableTouch(sheetView);
        } else {
            ViewUtils.disableTouch(scrimView);
        }

        if (isHorizontal()) {
            ViewUtil.onWidthChange(sheetView, sizeSubject::onNext);
        } else {
            ViewUtil.onHeightChange(sheetView, sizeSubject::onNext);
        }

        int backgroundResId = getBackgroundResId();
        if (backgroundResId != 0) {
            sheetView.setBackgroundResource(backgroundResId);
        }

        // Show the content and animate the sheet in once its size is known.
        subscribeToAction(sizeSubject, (size) -> {
            contentView.setVisibility(View.VISIBLE);
            animateIn(size);
        });

        return contentView;
    }

    public abstract View getScrimView();

    public abstract View getSheetView();

    /**
     * Slides the sheet from an offset of sheetWidth pixels back to 0 while the scrim fades from
     * transparent to opaque, over 300 ms. The offset is on Y unless the sheet is horizontal, so a
     * 400 pixel tall sheet starts 400 pixels below its resting place.
     */
    public void animateIn(int sheetWidth) {
        if (!canAnimateIn()) {
            return;
        }

        // A size change during the animation is ignored; one that arrives after it has finished
        // starts the slide again.
        if (showAnimator.isRunning()) {
            return;
        }

        sheetView.setVisibility(View.VISIBLE);

        ValueAnimator sheetSlider;

        if (isHorizontal()) {
            sheetSlider = AnimatorFactory.translationX(sheetView, sheetWidth, 0f);
        } else {
            sheetSlider = AnimatorFactory.translationY(sheetView, sheetWidth, 0f);
        }

        sheetSlider.setInterpolator(new DecelerateInterpolator());

        ValueAnimator scrimFade = AnimatorFactory.alpha(scrimView, 0f, 1f);
        scrimFade.setInterpolator(new LinearInterpolator());

        showAnimator = new AnimatorSet();
        showAnimator.playTogether(sheetSlider, scrimFade);
        showAnimator.setDuration(ANIM_DURATION_MS);

        showAnimator.start();
    }

    /**
     * Slides the sheet from 0 to startY and fades the scrim out, then runs the callback; a call
     * while a hide is running is ignored, and a running show is cancelled first.
     */
    public void animateOut(int startY, Action0 animationCompleteListener) {
        if (hideAnimator.isRunning()) {
            return;
        }

        showAnimator.cancel();

        ValueAnimator sheetSlider;

        if (isHorizontal()) {
            sheetSlider = AnimatorFactory.translationX(sheetView, 0f, startY);
        } else {
            sheetSlider = AnimatorFactory.translationY(sheetView, 0f, startY);
        }
        sheetSlider.setInterpolator(new AccelerateInterpolator());

        ValueAnimator containerFade = AnimatorFactory.alpha(scrimView, 1f, 0f);
        containerFade.setInterpolator(new LinearInterpolator());

        hideAnimator = new AnimatorSet();
        hideAnimator.playTogether(sheetSlider, containerFade);
        hideAnimator.setDuration(ANIM_DURATION_MS);
        hideAnimator.addListener(new CallbackAnimatorListener(() -> {
            // The listener removes itself before calling back, so this callback runs at most
            // once.
            hideAnimator.removeAllListeners();
            animationCompleteListener.call();
        }));
        hideAnimator.start();
    }

    public void hideSheet() {
        // Slides out by the sheet's height, then closes.
        animateOut(sheetView.getHeight(), this::close);
    }

    public void close() {
        if (closing) {
            return;
        }

        if (getFragmentManager() != null) {
            closing = true;
            // Removes the popup through the fragment manager.
            FragmentManager fragmentManager = getFragmentManager();
            // The tap that closes a popup may have started another activity, which saved this
            // one's state: the fragment manager is told the state is not saved before popping.
            requireActivity().onStateNotSaved();
            // The inclusive pop removes the bottom-popup entry together with any entries above it.
            fragmentManager.popBackStackImmediate("bottom-popup", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        // Runs even when no fragment manager is attached, so the subscriptions end either way.
        subscriptions.destroy();
    }

    @Override
    public void onDestroyView() {
        getScrimView().clearAnimation();
        super.onDestroyView();
    }

    public boolean isSwipeEnabled() {
        return true;
    }

    public boolean isHorizontal() {
        return false;
    }

    @Override
    public boolean hasErrorHandler() {
        return false;
    }

    /**
     * Whether the sheet animates in once its size is known.
     */
    public boolean canAnimateIn() {
        return true;
    }

    public int getBackgroundResId() {
        return 0;
    }
}
