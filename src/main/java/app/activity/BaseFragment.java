/*
 * Provides a lifecycle base for fragments that own or borrow a view model and route their Rx
 * subscriptions through a per-view DestructionContext. onCreateView builds a fresh subscription
 * context and, when startup is enabled, attaches an ErrorAwareSession to it. It then calls the
 * subclass's createView, which must bind its views through bindViews or bind. Android
 * pause/resume, suspend/resume and setVisibleToUser all forward to that context and, only when the
 * view model is not external, to the view model; onDestroyView tears both down. onBackground,
 * onForeground and pauseFragment check created, so they do nothing before a view exists or after
 * it is destroyed.
 */
package app.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import live.hatch.HatchApplication;
import live.hatch.service.IErrorHandler;

import app.presenter.ActivityGateway;
import app.rx.DestructionContext;
import app.rx.ErrorAwareSession;
import app.rx.ErrorHandlerLifecycle;
import app.ui.recycler.ViewUtils;
import app.viewmodel.HatchCardsContract;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public abstract class BaseFragment<ViewModelType extends HatchCardsContract> extends Fragment {

    public static final String TAG = "BaseFragment";

    /**
     * State saving, restoring, lifecycle forwarding and destroy reach this view model only while
     * viewModelExternal is false.
     */
    public ViewModelType viewModel;
    /**
     * True after setViewModelExternal; the fragment then neither forwards lifecycle nor saves
     * state, and on destroy it only drops the reference instead of destroying the model.
     */
    public boolean viewModelExternal = false;
    /**
     * Set by ensureStarted and cleared in onDestroyView, so onFirstStart runs once per created
     * view.
     */
    public boolean started = false;
    /**
     * Set by suspend and cleared by resume; while true, setVisibleToUser records visibility but
     * skips the foreground and background callbacks.
     */
    public boolean paused = false;
    /**
     * Starts false, so a new fragment goes to background state in onCreateView and onForeground
     * refuses to act until setVisibleToUser(true).
     */
    public boolean visibleToUser = false;
    public boolean inBackground = false;
    /**
     * Read by isUserVisibleHierarchy; defaults to true so a fragment counts as visible unless told
     * otherwise.
     */
    public boolean userVisibleHint = true;
    /**
     * -1 means no container id has been set.
     */
    public int containerId = -1;

    /**
     * Stays null when startup is disabled or hasErrorHandler returns false; getErrorHandler then
     * falls back to the application's handler.
     */
    public ErrorHandlerLifecycle errorHandlerWrapper = null;
    /**
     * A non-null value is the proof, checked in onCreateView, that createView bound its views.
     */
    public Unbinder unbinder = null;

    public boolean created = false;
    /**
     * Null until the first onCreateView, so the subscribe methods need a created view.
     */
    public DestructionContext subscriptions;

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A null bundle on first creation skips the restore; only an owned view model restores
        // state.
        if (!viewModelExternal && viewModel != null && savedInstanceState != null) {
            viewModel.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!viewModelExternal && viewModel != null) {
            viewModel.saveState(outState);
        }
    }

    /**
     * Must call bindViews or bind whenever it returns a non-null view, or onCreateView throws.
     */
    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStat);

    /**
     * Hook run by ensureStarted on the first onResume after each view creation.
     */
    public void onFirstStart() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Destroys a context left from an earlier view so its subscriptions do not outlive a
        // recreated view.
        if (subscriptions != null) {
            subscriptions.destroy();
        }
        subscriptions = new DestructionContext();

        this.created = true;
        String msg = "FBT created on background or invisible: " + isBackgroundOrHidden() + ", instance " + this;

        // created is already true here, so a fragment built while suspended or not yet visible
        // goes straight to background state.
        if (paused || !visibleToUser) {
            onBackground();
        }

        // Assumes the host is a BaseActivity; any other activity causes a ClassCastException.
        BaseActivity<?> activity = (BaseActivity<?>) getActivity();
        if (activity.isStartupEnabled()) {
            HatchApplication application = getHatchApplication();
            if (hasErrorHandler()) {
                ErrorAwareSession session = new ErrorAwareSession(
                    getSafeContext(),
                    application.getAccountService(),
                    application.getClientInfo(),
                    application.getAuthenticationService(),
                    getErrorSeverity(),
                    activity.getErrorHandler()
                );
                errorHandlerWrapper = session;
                // Registered as a listener so the session follows the same lifecycle events and is
                // destroyed with the context.
                subscriptions.addListener(session);
            }
        }

        final View view = createView(inflater, container, savedInstanceState);
        if (errorHandlerWrapper != null) {
            // Runs after createView because the content and overlay containers come from the view
            // the subclass just built.
            errorHandlerWrapper.bindViews(getContentContainer(), getOverlayContainer());
        }

        this.getClass().getName();
        if (view != null && unbinder == null) {
            throw new RuntimeException("Did not use BaseFragment::bind in " + this.getClass().getName());
        }

        return view;
    }

    public boolean isAlwaysResumed() {
        return false;
    }

    public void setUserVisibleHintFlag(boolean isVisibleToUser) {
        userVisibleHint = isVisibleToUser;
    }

    /**
     * Walks up parent fragments while they are BaseFragments; any false hint in the chain gives
     * false. Example: child hint true, parent hint false returns false; a parent that is not a
     * BaseFragment ends the walk with true.
     */
    public boolean isUserVisibleHierarchy() {
        if (!userVisibleHint) {
            return false;
        }

        Fragment parent = getParentFragment();
        if (!(parent instanceof BaseFragment<?>)) {
            return true;
        } else {
            return ((BaseFragment<?>) parent).isUserVisibleHierarchy();
        }
    }

    /**
     * Calls onStart on the subscription context and, when owned, on the view model; onForeground
     * is the counterpart that calls onStop.
     */
    public void onBackground() {
        if (!created) {
            return;
        }

        String msg = "FBT onBackground of " + this;

        subscriptions.onStart();
        if (viewModel != null && !viewModelExternal) {
            viewModel.onStart();
        }
    }

    @Override
    public void onDestroyView() {
        String msg = "Destroying fragment: " + this;

        // Unbinding first drops the bound view references before the rest of the teardown.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }

        // Cleared before teardown so later onBackground, onForeground or pauseFragment calls are
        // ignored until the next onCreateView.
        created = false;

        subscriptions.destroy();
        if (viewModel != null) {
            if (!viewModelExternal) {
                this.getClass().getName();
                viewModel.destroy();
            } else {
                this.getClass().getName();
            }
            // An external view model is only dropped, never destroyed, since its owner is
            // elsewhere.
            viewModel = null;
        } else {
            this.getClass().getName();
        }

        getView();

        started = false;

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Pause work runs before the framework's onPause.
        pauseFragment();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // ensureStarted comes first so onFirstStart runs before the first resume forwarding.
        ensureStarted();
        resumeFragment();
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public int getContainerId() {
        return containerId;
    }

    /**
     * Overriding to false skips creating the ErrorAwareSession in onCreateView.
     */
    public boolean hasErrorHandler() {
        return true;
    }

    /**
     * Passed to ErrorAwareSession; null unless a subclass overrides it.
     */
    public IErrorHandler.Severity getErrorSeverity() {
        return null;
    }

    /**
     * The four subscribe variants differ only in which DestructionContext attach method they use;
     * each ties the subscription to the current view's context, which onDestroyView destroys.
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

    private boolean isBackgroundOrHidden() {
        return !visibleToUser || paused;
    }

    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    public void bindViews(View view) {
        // Each call replaces the stored unbinder, so only the latest binding is unbound in
        // onDestroyView; bind does the same for another target object.
        unbinder = ButterKnife.bind(this, view);
    }

    public void bind(Object target, View view) {
        unbinder = ButterKnife.bind(target, view);
    }

    public BaseActivity<?> getBaseActivity() {
        return (BaseActivity<?>) getActivity();
    }

    public HatchApplication getHatchApplication() {
        // Throws NullPointerException once detached, because getActivity returns null;
        // getHatchApplicationOrNull returns null instead.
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
     * Repeated calls do nothing; the first sets paused and moves to background state.
     */
    public void suspend() {
        if (paused) {
            return;
        }

        paused = true;
        onBackground();
    }

    /**
     * onForeground then only takes effect when the view exists and visibleToUser is true.
     */
    public void resume() {
        if (!paused) {
            return;
        }

        paused = false;
        onForeground();
    }

    public IErrorHandler getErrorHandler() {
        if (errorHandlerWrapper == null) {
            return getHatchApplication().getErrorHandler();
        } else {
            return errorHandlerWrapper.getErrorHandler();
        }
    }

    public boolean isInBackground() {
        return inBackground;
    }

    public void setViewModelExternal(ViewModelType viewModel) {
        // A null model is logged but still stored and marked external.
        if (viewModel == null) {
            getHatchApplication().getClientInfo().logException(new RuntimeException("Trying to set the null external viewModel"));
        }

        this.viewModel = viewModel;
        this.viewModelExternal = true;
    }

    public void setViewModelInternal(ViewModelType viewModel) {
        this.viewModel = viewModel;
        this.viewModelExternal = false;
    }

    public Context getSafeContext() {
        return getContext();
    }

    public ViewGroup getContentContainer() {
        return null;
    }

    public ViewGroup getOverlayContainer() {
        return null;
    }

    /**
     * Not gated by created; after resuming, a fragment in a user-visible hierarchy suspends itself
     * at once when the host BaseActivity reports it is suspended.
     */
    public void resumeFragment() {
        inBackground = false;
        if (viewModel != null && !viewModelExternal) {
            viewModel.onResume();
        }
        subscriptions.onResume();

        if (isUserVisibleHierarchy() && getActivity() instanceof BaseActivity && ((BaseActivity<?>) getActivity()).isSuspended()) {
            suspend();
        }
    }

    /**
     * Does nothing before the view exists; otherwise dismisses the app-level dialog before pausing
     * subscriptions and the owned view model.
     */
    public void pauseFragment() {
        if (!created) {
            return;
        }

        inBackground = true;
        getHatchApplication().getAppSettings().dismissDialog();
        subscriptions.onPause();
        if (viewModel != null && !viewModelExternal) {
            viewModel.onPause();
        }
    }

    public void onForeground() {
        // Both a live view and user visibility are required; onVisible runs only after a
        // successful foreground switch.
        if (!created || !visibleToUser) {
            return;
        }

        String msg = "FBT onForeground of " + this;

        if (viewModel != null && !viewModelExternal) {
            viewModel.onStop();
        }
        subscriptions.onStop();

        onVisible();
    }

    public void onVisible() {

    }

    public void ensureStarted() {
        if (!started) {
            onFirstStart();
            started = true;
        }
    }

    public void handleIntent(Intent intent) {

    }

    /**
     * The value is stored even while paused, so a later resume uses the latest visibility.
     */
    public void setVisibleToUser(boolean visible) {
        String msg = "Visible to user: " + visible + " instance: " + this;

        this.visibleToUser = visible;

        if (paused) {
            return;
        }

        // Outside a pause, each call picks the callback by the new value: true to onForeground,
        // false to onBackground.
        if (visibleToUser) {
            onForeground();
        } else {
            onBackground();
        }
    }

    public <T extends Parcelable> T getParcelableArgument(String key) {
        // Returns null when there is no arguments bundle at all.
        return getArguments() == null ? null : getArguments().getParcelable(key);
    }

    public String getStringArgument(String key) {
        return getArguments() == null ? null : getArguments().getString(key);
    }

    public void focusAndHideKeyboard(View view) {
        view.requestFocus();
        ViewUtils.hideKeyboard(view);
    }

    public boolean isCreated() {
        return created;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also forwarded to the app settings, wrapped with its request and result
        // codes.
        getHatchApplication().getAppSettings().onActivityResult(
            new ActivityGateway.ActivityResult(data, requestCode, resultCode)
        );
    }
}
