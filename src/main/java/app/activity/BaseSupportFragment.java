/*
 * Provides the same view model and subscription lifecycle as BaseFragment for leanback
 * BrowseSupportFragment screens. onActivityCreated builds a fresh DestructionContext, attaches an
 * ErrorAwareSession when usesErrorHandler is true, and moves to background state at once if
 * suspended or hidden. onCreateView keeps the browse fragment's own view and wraps its browse
 * frame focus listener. Pause/resume, suspend/resume and setUserVisibleState forward to the
 * subscription context and, only for an owned view model, to the view model; onDestroyView tears
 * both down.
 */
package app.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.BrowseFrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.service.IErrorHandler;

import app.presenter.ActivityGateway;
import app.rx.DestructionContext;
import app.rx.ErrorAwareSession;
import app.rx.ErrorHandlerLifecycle;
import app.ui.recycler.ViewUtils;
import app.viewmodel.BaseViewModel;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public abstract class BaseSupportFragment<ViewModelType extends BaseViewModel> extends androidx.leanback.app.BrowseSupportFragment {

    public static final String TAG = "BaseFragment";

    /**
     * Only an owned model, set through setViewModelOwned, gets lifecycle calls, state save and
     * restore, and destroy.
     */
    public ViewModelType viewModel;
    /**
     * Null until onActivityCreated, so the subscribe methods and onPauseInternal need that
     * callback to have run.
     */
    public DestructionContext subscriptions;
    public Unbinder unbinder = null;

    public boolean viewModelExternal = false;
    public ErrorHandlerLifecycle errorHandlerWrapper = null;

    /**
     * Gates deactivateViewModel and activateViewModel; cleared in onDestroyView.
     */
    public boolean activityCreated = false;
    /**
     * Set by suspend and cleared by resume; while true, setUserVisibleState only records
     * visibility.
     */
    public boolean suspended = false;
    /**
     * Starts true, unlike BaseFragment's visibleToUser, so activateViewModel works without an
     * explicit visibility call.
     */
    public boolean userVisible = true;
    public boolean inBackground = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (subscriptions != null) {
            // Drops a context from an earlier activity creation before a new one replaces it.
            subscriptions.destroy();
        }
        subscriptions = new DestructionContext();

        activityCreated = true;

        this.getClass().getName();

        // activityCreated is already true, so a suspended or hidden fragment goes straight to
        // background state.
        if (suspended || !userVisible) {
            deactivateViewModel();
        }

        HatchApplication application = getHatchApplication();

        // Unlike BaseFragment, there is no startup check; the session is built whenever
        // usesErrorHandler returns true.
        if (usesErrorHandler()) {
            // Assumes the host is a BaseActivity; any other host causes a ClassCastException.
            BaseActivity<?> activity = (BaseActivity<?>) getActivity();

            ErrorAwareSession session = new ErrorAwareSession(
                getSafeContext(),
                application.getAccountService(),
                application.getClientInfo(),
                application.getAuthenticationService(),
                getErrorSeverity(),
                activity.getErrorHandler()
            );
            this.errorHandlerWrapper = session;

            // Registered as a listener so the session follows the context's lifecycle and is
            // destroyed with it.
            subscriptions.addListener(session);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getHatchApplication().getAppSettings().onActivityResult(
            new ActivityGateway.ActivityResult(data, requestCode, resultCode)
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view comes from BrowseSupportFragment itself, and no binding is enforced as in
        // BaseFragment.
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        setupFocusListener(view);
        return view;
    }

    public abstract View createView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle);

    @Override
    public void onDestroyView() {
        this.getClass().getName();

        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }

        // Cleared before teardown so activate and deactivate calls are ignored until the next
        // onActivityCreated.
        activityCreated = false;

        subscriptions.destroy();
        if (viewModel != null) {
            if (!viewModelExternal) {
                this.getClass().getName();
                viewModel.destroy();
            } else {
                this.getClass().getName();
            }
            viewModel = null;
        } else {
            this.getClass().getName();
        }

        getView();

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Pause work runs before the framework's onPause, and resume work after the framework's
        // onResume.
        onPauseInternal();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeInternal();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!viewModelExternal && viewModel != null) {
            viewModel.saveState(outState);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // A null bundle on first creation skips the restore.
        if (!viewModelExternal && viewModel != null && savedInstanceState != null) {
            viewModel.restoreState(savedInstanceState);
        }
    }

    /**
     * Marks the model as owned by this fragment, so it gets lifecycle calls, state saving and
     * destroy.
     */
    public void setViewModelOwned(ViewModelType viewModel) {
        this.viewModel = viewModel;
        this.viewModelExternal = false;
    }

    /**
     * Marks the model as external despite the plain name; unlike BaseFragment, a null model is not
     * logged.
     */
    public void setViewModel(ViewModelType viewModel) {
        this.viewModel = viewModel;
        this.viewModelExternal = true;
    }

    public void handleIntent(Intent intent) {

    }

    /**
     * Calls onStart on the subscription context and the owned view model; activateViewModel is the
     * counterpart that calls onStop.
     */
    public void deactivateViewModel() {
        if (!activityCreated) {
            return;
        }

        this.getClass().getName();
        subscriptions.onStart();
        if (viewModel != null && !viewModelExternal) {
            viewModel.onStart();
        }
    }

    /**
     * Not gated by activityCreated; dismisses the app-level dialog before pausing subscriptions
     * and the owned model.
     */
    public void onPauseInternal() {
        inBackground = true;
        getHatchApplication().getAppSettings().dismissDialog();
        subscriptions.onPause();
        if (viewModel != null && !viewModelExternal) {
            viewModel.onPause();
        }
    }

    public void activateViewModel() {
        // Requires both a created activity and user visibility.
        if (activityCreated && userVisible) {
            this.getClass().getName();
            if (viewModel != null && !viewModelExternal) {
                viewModel.onStop();
            }
            subscriptions.onStop();
        }
    }

    public void onResumeInternal() {
        inBackground = false;
        if (viewModel != null && !viewModelExternal) {
            viewModel.onResume();
        }
        subscriptions.onResume();

        // Unlike BaseFragment, only the host activity's suspended state is checked, not the parent
        // visibility chain.
        if (getActivity() instanceof BaseActivity && ((BaseActivity<?>) getActivity()).isSuspended()) {
            suspend();
        }
    }

    public IErrorHandler getErrorHandler() {
        if (errorHandlerWrapper == null) {
            // Logs an error, then falls back to the application handler whenever no session was
            // built.
            Log.e(TAG, "No error handler for: " + this);
            return getHatchApplication().getErrorHandler();
        } else {
            return errorHandlerWrapper.getErrorHandler();
        }
    }

    public boolean isUserVisible() {
        return userVisible;
    }

    public void setUserVisibleState(boolean visible) {
        this.getClass().getName();
        // Stored even while suspended, so resume later uses the latest value.
        userVisible = visible;
        if (!suspended) {
            if (visible) {
                activateViewModel();
            } else {
                deactivateViewModel();
            }
        }
    }

    public String getStringArgument(String key) {
        return getArguments() == null ? null : getArguments().getString(key);
    }

    /**
     * Overriding to false skips the ErrorAwareSession in onActivityCreated.
     */
    public boolean usesErrorHandler() {
        return true;
    }

    public IErrorHandler.Severity getErrorSeverity() {
        return null;
    }

    /**
     * Each subscribe variant ties its subscription to the current context, which onDestroyView
     * destroys.
     */
    public <T> void subscribeTo(Observable<T> observable, Subscriber<? super T> subscriber) {
        subscriptions.attachObservableSubscriber(observable, subscriber);
    }

    public <T> void subscribeToLifecycle(Observable<T> observable, Subscriber<? super T> subscriber) {
        subscriptions.attachObservableObserver(observable, subscriber);
    }

    public <T> void subscribeToAction(Observable<T> observable, Action1<? super T> action) {
        subscriptions.attachObservable(observable, action);
    }

    public <T> void subscribeToActionLifecycle(Observable<T> observable, Action1<? super T> action) {
        subscriptions.attachObservableAction(observable, action);
    }

    public void bindViews(View view) {
        // Each call replaces the stored unbinder, so only the last binding is unbound in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
    }

    public void bind(Object target, View view) {
        unbinder = ButterKnife.bind(target, view);
    }

    public BaseActivity<?> getBaseActivity() {
        return (BaseActivity<?>) getActivity();
    }

    public HatchApplication getHatchApplication() {
        // Throws NullPointerException once detached; getHatchApplicationOrNull returns null
        // instead.
        return (HatchApplication) getActivity().getApplication();
    }

    public HatchApplication getHatchApplicationOrNull() {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }

        Application application = activity.getApplication();
        if (!(application instanceof HatchApplication)) {
            return null;
        }

        return (HatchApplication) application;
    }

    /**
     * Repeated calls do nothing; the first moves to background state.
     */
    public void suspend() {
        if (suspended) {
            return;
        }

        suspended = true;
        deactivateViewModel();
    }

    /**
     * activateViewModel then acts only if the activity is created and the fragment is user
     * visible.
     */
    public void resume() {
        if (!suspended) {
            return;
        }

        suspended = false;
        activateViewModel();
    }

    public boolean isInBackground() {
        return inBackground;
    }

    public Context getSafeContext() {
        return getContext();
    }

    public abstract ViewGroup getContentContainer();

    /**
     * Wraps the browse frame's child focus listener so that focus requests are swallowed
     * once the fragment is no longer added.
     */
    public void setupFocusListener(View view) {
        // Without a browse frame or an installed listener, the focus handling is left as it is.
        BrowseFrameLayout frameLayout = (BrowseFrameLayout) view.findViewById(R.id.browse_frame);
        if (frameLayout == null) {
            return;
        }

        final BrowseFrameLayout.OnChildFocusListener listener = frameLayout.getOnChildFocusListener();
        if (listener == null) {
            return;
        }

        final BrowseFrameLayout.OnChildFocusListener wrappingListener = new BrowseFrameLayout.OnChildFocusListener() {
            @Override
            public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
                if (!isAdded()) {
                    // Returning true reports the request as handled, so no descendant receives
                    // focus.
                    return true;
                }

                return listener.onRequestFocusInDescendants(direction, previouslyFocusedRect);
            }

            @Override
            public void onRequestChildFocus(View focused, View old) {
                // Child focus changes pass straight to the original listener.
                listener.onRequestChildFocus(focused, old);
            }
        };

        frameLayout.setOnChildFocusListener(wrappingListener);
    }

    public void focusAndHideKeyboard(View view) {
        view.requestFocus();
        ViewUtils.hideKeyboard(view);
    }
}
