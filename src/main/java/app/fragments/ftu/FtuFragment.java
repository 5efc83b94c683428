/*
 * Shared base for the first-time-flow pages. createView builds the subclass's step view and keeps
 * it as the root and error holder, then feeds layout-variant updates to the subclass. onResume and
 * onPause bracket the onActivate and onDeactivate hooks, and on resume the page's background and
 * skip state are reported to the view model. Navigation goes through the hosting FtuActivity (next
 * page, finish) or through view-model step emission, optionally after a fixed delay.
 */
package app.fragments.ftu;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.TimeUnit;

import live.hatch.R;
import live.hatch.activity.ftu.FtuActivity;
import live.hatch.viewmodel.FtuViewModel;
import live.hatch.viewmodel.ftu.LayoutVariant;

import app.core.DebugFlags;
import app.activity.BaseFragment;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public abstract class FtuFragment extends BaseFragment<FtuViewModel> {
	public static final String TAG = "FtuFragment";
	/**
	 * Delay used by runDelayed before the action fires.
	 */
	public static final long AUTO_ADVANCE_DELAY_MS = 500L;

	public View rootView = null;
	/**
	 * Set only when the root view is a ViewGroup; otherwise it stays null and getContentContainer
	 * logs and returns null.
	 */
	public ViewGroup errorHolder = null;

    public int getBackgroundTint() {
        return DebugFlags.isDarkTheme() ? R.color.blurred_background_tint_dark_theme : R.color.bg_bright_blue_overlay_hardest;
    }

    public abstract int getBackgroundRes();
    public abstract int getStepIndex();
    public void onActivate() {}
    public void onDeactivate() {}
    public abstract View createStepView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    public void onLayoutVariant(LayoutVariant variant) {}

    public FtuActivity getFtuActivity() {
        return (FtuActivity) getActivity();
    }

    public void finishFtu() {
        getFtuActivity().finishFlow();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createStepView(inflater, container, savedInstanceState);
        if (rootView instanceof ViewGroup)
            errorHolder = (ViewGroup) rootView;

        // Subscribed after createStepView, so onLayoutVariant overrides can use views bound there.
        subscribeToAction(viewModel.getLayoutVariant(), this::onLayoutVariant);
        return rootView;
    }

    public boolean isSkipEnabled() {
        return false;
    }

    public void goToNextStep() {
        getFtuActivity().showNextPage();
    }

    public int getBackgroundAlpha() {
        return 0;
    }

    @Override
    public ViewGroup getContentContainer() {
        if (errorHolder == null)
            Log.e(TAG, "No error holder");
        return errorHolder;
    }

    public void setVisibilityIfPresent(View view, int visibility) {
        if (view == null)
            return;
        view.setVisibility(visibility);
    }

    /**
     * Shifts the root view horizontally by progress times its measured width. For example,
     * progress 0.5 with width 1080 gives a translationX of 540. At width 0 the translation is 0.
     */
    public void setSlidePosition(float progress) {
        if (rootView == null)
            return;

        int width = rootView.getWidth();
        if (width <= 0) {
            // Not measured yet, so keep it hidden
            rootView.setVisibility(View.INVISIBLE);
        } else if (rootView.getVisibility() != View.VISIBLE)
            rootView.setVisibility(View.VISIBLE);

        rootView.setTranslationX(progress * width);
    }

    /**
     * DIRECTLY_OPEN_MAIN closes the flow, and FOLLOW_PENDING_DEEPLINK and PREMIUM_UNAVAILABLE do
     * nothing here. Any other result emits step 2.
     */
    public void observeSignInResults() {
        subscribeToActionLifecycle(viewModel.startAnonymousSignIn()
                    .doOnEach(notif -> {
                        String msg = "Sign in notification: " + notif;
                    }),
                result -> {
                    switch (result) {
                        case FOLLOW_PENDING_DEEPLINK:
                            break;
                        case DIRECTLY_OPEN_MAIN:
                            finishFtu();
                            break;
                        case PREMIUM_UNAVAILABLE:
                            break;
                        default:
                            handleAction(2);
                            break;
                    }
                });
    }

    @Override
    public void onPause() {
        // The page is deactivated before the base pause logic runs.
        onDeactivate();
        super.onPause();
    }

    @Override
    public void onResume() {
        // onActivate runs before the base resume logic. After it, the view model receives this
        // page's background resource, tint and alpha, plus whether skipping is allowed.
        onActivate();
        super.onResume();

        viewModel.notifyProgress(getBackgroundRes(), getBackgroundTint(), getBackgroundAlpha());
        viewModel.dispatchResult(isSkipEnabled());
    }

    /**
     * Deactivates the page before asking the view model to move to the given step.
     */
    public void handleAction(int stepToEmit) {
        onDeactivate();
        viewModel.emitStep(stepToEmit);
    }

    public void handleActionDelayed(int stepToEmit) {
        runDelayed(() -> handleAction(stepToEmit));
    }

    /**
     * Fires the action once, on the main thread, after AUTO_ADVANCE_DELAY_MS; the timer is
     * attached to this fragment's subscriptions.
     */
    public void runDelayed(Action0 action) {
        subscriptions.attachObservable(Observable.timer(AUTO_ADVANCE_DELAY_MS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()),
                (__) -> action.call());
    }

    public String getPageTitle() {
        return FtuActivity.pageNames.get(getStepIndex());
    }
}
