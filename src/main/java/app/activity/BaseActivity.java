/*
 * Base screen class that builds stacked holder layouts inside the content view, pushes closeable
 * fragment windows into them through one commit path, and ties Rx streams to the activity
 * lifecycle through a shared DestructionContext. Startup follows a fixed order. onCreate records
 * whether the view model still needs its first onReady call. The subclass then binds views, which
 * builds the holders, and onStart checks that this happened. The first onResume runs
 * initViewModel, the overlay manager and the data bindings once. Suspension is counted, so nested
 * begin and end pairs resume attached fragments only when the last one ends. Intent extras written
 * by the static helpers are read back on resume to clear notifications and launch a window.
 */
package app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.activity.UpdateMode;
import live.hatch.activity.WindowType;
import live.hatch.activity.tv.TVUpdateOverlay;
import live.hatch.data.Orientation;
import live.hatch.data.gamesession.GameSession;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IErrorHandler;
import live.hatch.view.component.ReapplyWindowInsetsLayout;
import live.hatch.view.component.ReapplyWindowInsetsRelativeLayout;
import live.hatch.view.control.GlobalNotificationOverlay;
import live.hatch.view.gdpr.PrivacyPolicyNoticeWindowFragment;

import org.threeten.bp.Duration;
import org.threeten.bp.Instant;

import app.core.DebugFlags;
import app.rx.DestructionContext;
import app.rx.ErrorHandlerLifecycle;
import app.rx.BundleHelper;
import app.rx.ResumableComponent;
import app.account.action.ActivityAction;
import app.result.Result;
import app.game.OngoingGame;
import app.notification.data.NotificationAnalytics;
import q.a.i3.playroom.UpdateInfo;
import app.presenter.AppLifecycleHandler;
import app.presenter.FlagStore;
import app.presenter.ShellNavigator;
import app.presenter.ActivityGateway;
import app.presenter.SessionController;
import app.game.ClosedGame;
import live.hatch.billing.samsung.BillingSelector;
import app.util.RxUtils;
import app.util.ViewUtil;
import app.util.DeviceInfo;
import app.util.Workaround;
import q.a.v3.overlay.BottomSheetFragment;
import q.a.v3.overlay.OverlayDisplayManager;
import app.viewmodel.BaseViewModel;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.SerialSubscription;

/**
 * Base activity that hosts the window, overlay, popup and fullscreen overlay holders
 * and binds observables to the activity lifecycle.
 *
 * @param <ViewModelType> type of model to use in screen
 */
public abstract class BaseActivity<ViewModelType extends BaseViewModel> extends AppCompatActivity {

    public static final String TAG = "BaseActivity";
    /**
     * Written to the saved state in onSaveInstanceState; when onCreate finds it, the view model
     * was already readied in an earlier instance, so pendingViewModelInit stays false and onReady
     * is not called again.
     */
    public static final String INITIALIZED_KEY = "base-activity-initialized";
    /**
     * Bundle key under which BundleHelper saves and restores the view model's state, both in
     * onSaveInstanceState and in the delayed restore of initAfterCreate.
     */
    public static final String VIEW_MODEL_KEY = "_vm";
    /**
     * Name returned by getActivityName unless a subclass overrides it.
     */
    public static final String DEFAULT_TAG = "Default";

    //data telling us which notification to clear
    public static final String KEY_CLEAR_NOTIFICATIONS_ID = "clear-notifications-of-id";
    /**
     * The id extra is the trigger: clearNotificationsFromIntent acts only when it is positive, and
     * the other clear extras are read only in that case.
     */
    public static final String KEY_CLEAR_NOTIFICATIONS_EXTERNAL_ID = "clear-notifications-of-external-id";
    public static final String KEY_CLEAR_NOTIFICATIONS_EVENT = "clear-notifications-analytics-event";
    public static final String KEY_CLEAR_NOTIFICATIONS_DATA = "clear-notifications-analytics-data";

    /**
     * Launch extras written by putLaunchExtras and read by launchWindowFromIntent on resume; the
     * window id is removed once read, so the window is pushed at most once per intent.
     */
    public static final String KEY_LAUNCH_WINDOW_ID = "launch-window-id";
    public static final String KEY_LAUNCH_WINDOW_ARGUMENTS = "launch-window-arguments";
    public static final String KEY_LAUNCH_BACKSTACK_POINT = "launch-window-backstack-point";
    /**
     * Read with a default of true, so an intent without this extra launches a backable window.
     */
    public static final String KEY_LAUNCH_WITH_BACKSTACK = "launch-window-with-backstack";

    public static final float DEFAULT_SIZE_DP = 20;

    /**
     * Quiet period for session updates in handleDebouncedUpdates; a burst of updates arriving less
     * than 500 ms apart yields only the last one.
     */
    public static final long DEBOUNCE_MILLIS = 500;
    /**
     * Delay before sendDelayedAnalytics reports the same deep-link event a second time.
     */
    public static final long TIMER_SECONDS = 5;

    /**
     * Built in setupViewHolders; all four stay null when no content view exists at bind time,
     * which is why callers check them for null.
     */
    public ViewGroup windowHolder;
    public RelativeLayout overlayHolder;
    public RelativeLayout popupHolder;
    public RelativeLayout fullscreenOverlayHolder;

    /**
     * Holds every subscription made through the bind helpers and receives the activity's pause,
     * resume and destroy calls.
     */
    public final DestructionContext subscriptions = new DestructionContext();
    /**
     * Non-window BaseFragments attached to this activity, weakly keyed so a discarded fragment can
     * be collected without being removed here; they receive new intents, suspend and resume calls.
     */
    public final Set<BaseFragment<?>> attachedFragments = Collections.newSetFromMap(new WeakHashMap<>(1));
    /**
     * Holds the current overlay manager; initOverlay pushes it, and because a BehaviorSubject
     * replays its latest value, bindBottomMargin and showNotificationOverlay see it even when they
     * subscribe later.
     */
    public final BehaviorSubject<OverlayDisplayManager> overlayState = BehaviorSubject.create();
    /**
     * True after a fresh start; setViewModel clears it on the first non-null model and calls
     * onReady exactly that once.
     */
    public boolean pendingViewModelInit = false;

    /**
     * Soft input mode captured in onCreate; commitWindow switches to adjust-resize on every push
     * and resumeAll puts this value back.
     */
    public int savedSoftInputMode;
    /**
     * Ad service state captured in onCreate; recreateIfSubscriptionChanged recreates the activity
     * when the live value no longer matches it.
     */
    public boolean subscriptionEnabled;

    public ViewModelType viewModel;
    /**
     * Guards ensureInitialized so that initAfterCreate runs on the first resume only.
     */
    public boolean startupDone = false;
    /**
     * Number of beginSuspend calls not yet matched by endSuspend; never drops below zero.
     */
    public int suspendCount = 0;
    public boolean suspended = false;
    /**
     * Set by setupViewHolders even when there is no content view; onStart reports an error when it
     * is still false.
     */
    public boolean viewsInitialized = false;
    /**
     * Null until the first premium value arrives, which only becomes the baseline; later values
     * that differ from it recreate the activity.
     */
    public Boolean lastSubscriptionState = null;

    /**
     * Numbers the generated back stack names "fragment:0", "fragment:1" and so on for windows
     * pushed without a name.
     */
    public int fragmentCounter = 0;

    /**
     * Created in setupViewHolders when the application is available; while it is null,
     * getErrorHandlerOrApp falls back to the application's handler and getErrorHandler returns
     * null.
     */
    public ErrorHandlerLifecycle errorDisplay = null;
    /**
     * Latest intent from onNewIntent; fragments that attach later are given it in
     * onAttachFragment, and getLaunchIntent prefers it over getIntent.
     */
    public Intent pendingIntent = null;
    /**
     * Saved state that arrived before the view model existed; initAfterCreate applies it once
     * initViewModel has run and then clears it.
     */
    public Bundle savedViewModelState = null;

    /**
     * Keeps only the latest orientation timer; setting a new subscription unsubscribes the
     * previous one, so at most one timer is pending.
     */
    public final SerialSubscription orientationSubscription = new SerialSubscription();

    /**
     * Marks an intent so the opened activity clears notification id; the id and external id are
     * always overwritten, while event and data are written only when absent and non-null, so the
     * first caller's analytics are kept.
     */
    public static void putClearNotificationsExtras(Intent intent, int id, String externalId, String event, NotificationAnalytics data) {
        intent.putExtra(KEY_CLEAR_NOTIFICATIONS_ID, id);
        intent.putExtra(KEY_CLEAR_NOTIFICATIONS_EXTERNAL_ID, externalId);
        if (!intent.hasExtra(KEY_CLEAR_NOTIFICATIONS_EVENT) && event != null) {
            intent.putExtra(KEY_CLEAR_NOTIFICATIONS_EVENT, event);
        }
        if (!intent.hasExtra(KEY_CLEAR_NOTIFICATIONS_DATA) && data != null) {
            intent.putExtra(KEY_CLEAR_NOTIFICATIONS_DATA, data);
        }
    }

    /**
     * Stores the window type as its int value; launchWindowFromIntent maps it back with
     * WindowType.from and ignores values of zero or less.
     */
    public static void putLaunchExtras(Intent intent, WindowType windowType, Bundle arguments, String backstack, boolean withBackstack) {
        intent.putExtra(KEY_LAUNCH_WINDOW_ID, windowType.getIntValue());
        intent.putExtra(KEY_LAUNCH_WINDOW_ARGUMENTS, arguments);
        intent.putExtra(KEY_LAUNCH_BACKSTACK_POINT, backstack);
        intent.putExtra(KEY_LAUNCH_WITH_BACKSTACK, withBackstack);
    }

    /**
     * ORs the flags into the existing ones, so earlier flags are kept while the intent starts a
     * new task and clears the old one.
     */
    public static void applyClearTaskFlags(Intent intent) {
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    public static void applyNoAnimation(Intent intent) {
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }

    /**
     * Keeps a view's bottom margin equal to its layout margin plus the current overlay's content
     * height. Example: a base margin of 16 and an overlay height of 120 give 136; when the manager
     * stream emits null the height is 0 and the margin returns to 16. Logs and does nothing when
     * the view's context is not a BaseActivity.
     */
    public static void bindBottomMargin(DestructionContext subscriptions, View view) {
        final BaseActivity<?> activity = Workaround.getBaseActivity(view.getContext());
        if (activity == null) {
            Log.e(TAG, "No base activity");
            return;
        }

        // Read once, before any update, so later margin changes made elsewhere are replaced by
        // this base plus the height; the cast needs margin layout params on the view.
        int baseMargin = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin;
        // Each switchMap drops the previous inner stream when a new value comes, so only the
        // newest manager and its newest overlay drive the margin.
        subscriptions.attachObservable(activity.overlayState
            .switchMap(OverlayDisplayManager::overlayStream)
            .switchMap(manager -> manager == null ? Observable.just(0) : manager.getInitialContentHeight())
            , height -> {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view
                        .getLayoutParams();
                lp.bottomMargin = height + baseMargin;
                view.setLayoutParams(lp);
            }
        );
    }

    /**
     * ViewModels should be initialized inside this method
     */
    public abstract void initViewModel();

    /**
     * Called from both onCreate and onResume, so services are started and reporting enabled on
     * every resume while isStartupEnabled returns true.
     */
    private void initSystemUi() {
        if (isStartupEnabled()) {
            getHatchApp().startServices();
            getHatchApp().getReportService().setEnabled(true);
        }
    }

    /**
     * Subclasses return another mode to make showUpdateOverlay watch for updates on each resume.
     */
    public UpdateMode getUpdateMode() {
        return UpdateMode.UPDATE_NOT_NEEDED;
    }

    /**
     * Pushes the update overlay only when the loaded info is not up to date, the last prompt is at
     * least a day old and no overlay with the same tag is visible; with UPDATE_NOT_NEEDED nothing
     * is subscribed.
     */
    private void showUpdateOverlay(final UpdateMode mode) {
        if (mode == UpdateMode.UPDATE_NOT_NEEDED) {
            return;
        }

        subscriptions.attachObservableAction(observeUpdateInfo(), updateInfo -> {
            if (!updateInfo.isUpToDate() && isUpdateCheckDue() && !isUpdateOverlayShown()) {
                // The overlay is tagged with its simple class name, which is the tag
                // isUpdateOverlayShown looks up.
                pushWindowWithArgs(TVUpdateOverlay.newInstance(updateInfo.getDetails(), mode), null, TVUpdateOverlay.class.getSimpleName());
            }
        });
    }

    /**
     * Compares the live ad service state with the value captured in onCreate; any difference
     * recreates the activity, whose new onCreate captures the new value.
     */
    private void recreateIfSubscriptionChanged() {
        HatchApplication app = getHatchApp();
        if (app == null) {
            return;
        }

        boolean currentEnabled = app.getAdService().isEnabled();
        if (currentEnabled != subscriptionEnabled) {
            recreate();
        }
    }

    /**
     * Subscribes to session-end events, debounced so only the last event of a burst within
     * DEBOUNCE_MILLIS is handled, and delivered on the main thread before any dialog is shown.
     */
    public void handleDebouncedUpdates() {
        SessionController controller = getHatchApp().getSubscriptionService();
        Observable<ClosedGame> sessionUpdates = controller.observeSession();
        // A null stream means there is nothing to observe, so no subscription is made.
        if (sessionUpdates == null) {
            return;
        }

        Observable<ClosedGame> debouncedUpdates = sessionUpdates
            .debounce(DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread());

        subscriptions.attachObservableAction(debouncedUpdates, event -> {
            if (event == null) {
                return;
            }

            // The controller cache is cleared for every non-null event, before any dialog is
            // chosen.
            controller.clearCache();

            final OngoingGame game = event.getOngoingGame();
            final ShellNavigator navigator = getHatchApp().getAccountService();
            // Multiplayer games with seen players get only the finished screen; any other game may
            // get the feedback dialog and the disconnect dialog, each checked on its own, so both
            // can appear.
            if (event.isMultiplayer() && !event.getSeenPlayerIds().isEmpty()) {
                navigator.showMultiplayerFinished(game.getGameMode(), game.getGameEvent(), event.getSeenPlayerIds());
            } else {
                if (event.isShowAfterGameExperience()) {
                    navigator.showDialogWithOptions(game.getGameModeSize(), game.getGameModeDescription(), event.getSessionId(), event.isAskAdditionalFeedback());
                }
                // Only an end reason equal to 2 shows the disconnect dialog.
                if (event.getGameEndReason() == 2) {
                    navigator.showDisconnectDialog(game.getGameMode(), game.getGameEvent());
                }
            }

        });
    }

    /**
     * Lets the purchase handle inspect every non-null intent, then clears any notification named
     * in its extras.
     */
    private void handleIntentNotifications(Intent intent) {
        HatchApplication app = getHatchApp();
        if (app == null) {
            return;
        }

        if (intent == null) {
            return;
        }

        app.getPurchaseHandle().handleIntent(intent);

        if (clearNotificationsFromIntent(intent, getHatchApp())) {
            // The clear extras are removed from the activity's stored intent, which onResume
            // passes back in, so a later resume does not clear the same notification again.
            getIntent().removeExtra(KEY_CLEAR_NOTIFICATIONS_ID);
            getIntent().removeExtra(KEY_CLEAR_NOTIFICATIONS_EXTERNAL_ID);
            getIntent().removeExtra(KEY_CLEAR_NOTIFICATIONS_EVENT);
        }
    }

    /**
     * Returns true only when the id extra is positive; a missing id reads as 0 and is ignored. The
     * external id, event and analytics data are passed to the relay service together with the flag
     * false.
     */
    public static boolean clearNotificationsFromIntent(Intent intent, HatchApplication app) {
        if (intent == null) {
            return false;
        }

        int id = intent.getIntExtra(KEY_CLEAR_NOTIFICATIONS_ID, 0);
        if (id > 0) {
            String externalId = intent.getStringExtra(KEY_CLEAR_NOTIFICATIONS_EXTERNAL_ID);
            String event = intent.getStringExtra(KEY_CLEAR_NOTIFICATIONS_EVENT);
            NotificationAnalytics data = intent.getParcelableExtra(KEY_CLEAR_NOTIFICATIONS_DATA);
            app.getRelayService().scheduleNotification(id, externalId, false, event, data);
            return true;
        } else {
            return false;
        }
    }

    /**
     * This helper and the other bind helpers all register with the same DestructionContext, so
     * they share its pause, resume and destroy handling.
     */
    public <T> void bindSubscriberWithErrors(Observable<T> observable, Subscriber<? super T> observer) {
        subscriptions.attachObservableSubscriber(observable, observer);
    }

    public <T> void bindActionWithErrors(Observable<T> observable, Action1<? super T> nextMethod) {
        subscriptions.attachObservableAction(observable, nextMethod);
    }

    public <T> void bindActionOnMain(Observable<T> observable, Action1<T> action) {
        subscriptions.attachObservable(observable, action);
    }

    /**
     * bind fragments, container, etc.
     */
    public void bindViews() {
        // Annotated views are bound first, so the subclass layout is in place before the holders
        // are appended to it.
        ButterKnife.bind(this);

        setupViewHolders();
    }

    /**
     * Binds the annotated fields of another object against this activity's views, then builds the
     * holders as bindViews does.
     */
    public void bindViewsTo(Object target) {
        ButterKnife.bind(target, this);

        setupViewHolders();
    }

    /**
     * Appends an insets-reapplying root holding four full-size holders to the subclass layout.
     * Children added later draw on top, so from bottom to top the order is windows, overlays,
     * popups, fullscreen overlays. The error display is attached to the popup holder.
     */
    private void setupViewHolders() {
        ViewGroup contentView = getContentView();
        // Repeated calls return here, so the holders are built once; without a content view the
        // flag is still set, which silences the onStart check while the holders stay null.
        if (contentView == null || viewsInitialized) {
            viewsInitialized = true;
            return;
        }

        viewsInitialized = true;

        ViewGroup insetsHolderRoot = new ReapplyWindowInsetsLayout(this);
        insetsHolderRoot.setId(R.id.insets_holder_root);
        insetsHolderRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentView.addView(insetsHolderRoot);

        ViewGroup windowHolder = new ReapplyWindowInsetsLayout(this);
        windowHolder.setId(R.id.window_holder);
        windowHolder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        windowHolder.addView(new View(this));
        insetsHolderRoot.addView(windowHolder);
        this.windowHolder = windowHolder;

        RelativeLayout overlayHolder = new ReapplyWindowInsetsRelativeLayout(this);
        overlayHolder.setId(R.id.overlay_holder);
        overlayHolder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The overlay holder fits system windows and is padded at the bottom by getBottomInset,
        // which is 0 unless a subclass overrides it.
        overlayHolder.setFitsSystemWindows(true);
        overlayHolder.setPadding(0, 0, 0, getBottomInset());
        insetsHolderRoot.addView(overlayHolder);
        this.overlayHolder = overlayHolder;

        RelativeLayout popupHolder = new ReapplyWindowInsetsRelativeLayout(this);
        popupHolder.setId(R.id.popup_holder);
        popupHolder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        insetsHolderRoot.addView(popupHolder);
        this.popupHolder = popupHolder;

        RelativeLayout fullscreenOverlayHolder = new ReapplyWindowInsetsRelativeLayout(this);
        fullscreenOverlayHolder.setId(R.id.fullscreen_overlay_holder);
        fullscreenOverlayHolder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullscreenOverlayHolder.setFitsSystemWindows(true);
        insetsHolderRoot.addView(fullscreenOverlayHolder);
        this.fullscreenOverlayHolder = fullscreenOverlayHolder;

        HatchApplication application = getHatchApp();
        if (application != null) {
            // The error display binds to the popup holder and to getExtraRoot, null by default,
            // and joins the DestructionContext as a listener.
            errorDisplay = new ErrorHandlerLifecycle(this,
                application.getAccountService(),
                application.getClientInfo(),
                application.getAuthenticationService(),
                getDefaultSeverity()
            );
            errorDisplay.bindViews(getPopupHolder(), getExtraRoot());
            subscriptions.addListener(errorDisplay);
        }
    }

    /**
     * Passed to ErrorHandlerLifecycle; null unless a subclass overrides it.
     */
    public IErrorHandler.Severity getDefaultSeverity() {
        return null;
    }

    public ViewGroup getPopupHolder() {
        return popupHolder;
    }

    public ViewGroup getExtraRoot() {
        return null;
    }

    /**
     * Runs the action once on the main thread after timeMillis, passing the application; the timer
     * is registered with subscriptions like every other binding.
     */
    public void runDelayed(Action1<HatchApplication> action, long timeMillis) {
        subscriptions.attachObservable(
            Observable.timer(timeMillis, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()),
            done -> action.call(getHatchApp())
        );
    }

    /**
     * Loads the update info from the content loader and delivers it on the session store's main
     * scheduler.
     */
    private Observable<UpdateInfo> observeUpdateInfo() {
        return getHatchApp().getContentLoader()
            .observeItemsFor(682, "1ac4d12d0")
            .observeOn(getHatchApp().getSessionStore().getMainScheduler())
            ;
    }

    /**
     * Wraps the current flag store in a stream that emits once; onResume checks the privacy flag
     * against it.
     */
    public Observable<FlagStore> observeSessionState() {
        return Observable.just(getHatchApp().getSignOutService());
    }

    private boolean isUpdateOverlayShown() {
        return findFragment(TVUpdateOverlay.class.getSimpleName()) != null;
    }

    /**
     * Check if we should show update dialog.
     *
     * @return true if no update prompt was recorded or the last one is at least a day old
     */
    public boolean isUpdateCheckDue() {
        // With no recorded timestamp the check is due. Example: a timestamp 30 hours old gives
        // toDays() of 1, so the check is due; 23 hours gives 0, so it is not.
        Instant instant = getHatchApp().getTimestampHolder().getTimestamp();
        if (instant == null) {
            return true;
        }

        return Duration.between(instant, Instant.now()).toDays() >= 1;
    }

    public boolean isPrivacyNoticeEnabled() {
        return true;
    }

    public boolean isStartupEnabled() {
        return true;
    }

    public void releaseResources() {

    }

    public boolean isActionBarShown() {
        return true;
    }

    public boolean isAnimated() {
        return true;
    }

    public boolean isTransparent() {
        return false;
    }

    public boolean canShowOverlay() {
        return true;
    }

    /**
     * Defaults to isActionBarShown, so a subclass that hides the action bar also reports it
     * disabled unless it overrides this method too.
     */
    public boolean isActionBarEnabled() {
        return isActionBarShown();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On TV the screen is kept on for as long as this window is shown.
        if (DeviceInfo.isTv(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        initSystemUi();
        // Captured before any push changes it, so resumeAll can restore the activity's own mode.
        savedSoftInputMode = getWindow().getAttributes().softInputMode;

        // A fresh start, or a saved state without the initialized key, leaves the view model
        // waiting for its onReady call in setViewModel.
        if (savedInstanceState == null || !savedInstanceState.containsKey(INITIALIZED_KEY)) {
            pendingViewModelInit = true;
        }

        // After each back stack change, the fragment in the root content container is resumed if
        // it is a ResumableComponent, and the current window retries any close it had put off.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager == null)
                return;

            Fragment currentFragment = fragmentManager.findFragmentById(Window.ID_ANDROID_CONTENT);
            if (currentFragment instanceof ResumableComponent) {
                ((ResumableComponent) currentFragment).onResume();
            }
            CloseableFragment<?> window = getCurrentWindow();
            if (window != null) {
                window.retryPendingClose();
            }
        });

        HatchApplication application = getHatchApp();
        if (application != null) {
            // Baseline for recreateIfSubscriptionChanged; left false when the application is
            // unavailable.
            subscriptionEnabled = application.getAdService().isEnabled();
        }

    }

    @Override
    public void onDestroy() {
        // Subclass resources are released first, then subscriptions are destroyed, then the view
        // model is destroyed and dropped, all before super.onDestroy.
        releaseResources();
        subscriptions.destroy();
        if (viewModel != null) {
            viewModel.destroy();
            viewModel = null;
        }
        super.onDestroy();

        if (DebugFlags.isEnabled("leakTest") && getHatchApp() != null) {
            getHatchApp().runLeakTest();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept so that fragments attaching after this call, and getLaunchIntent, see the newest
        // intent.
        pendingIntent = intent;

        handleIntentNotifications(intent);
        recreateIfSubscriptionChanged();
        // Only non-window fragments are in this set, so windows never receive handleIntent from
        // here.
        for (BaseFragment<?> fragment : attachedFragments) {
            fragment.handleIntent(intent);
        }
    }

    @Override
    public void onPause() {
        // Subscriptions pause before the view model, the reverse of the order used in onResume.
        subscriptions.onPause();
        if (viewModel != null) {
            viewModel.onPause();
        }

        super.onPause();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On TV the current window sees the key first; when it reports a non-navigation key the
        // event is consumed and normal dispatch is skipped, otherwise the normal dispatch result
        // is returned.
        if (!DeviceInfo.isTv(this)) {
            return super.dispatchKeyEvent(event);
        } else {
            CloseableFragment<?> fragment = getCurrentWindow();
            if ((fragment != null && fragment.isNonNavigationKey(event)) || super.dispatchKeyEvent(event)) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the view model now if it exists; otherwise the bundle is kept until
        // initAfterCreate, which runs on the first resume after this call.
        super.onRestoreInstanceState(savedInstanceState);
        if (viewModel != null) {
            BundleHelper.restoreBundle(savedInstanceState, VIEW_MODEL_KEY, viewModel);
        } else {
            savedViewModelState = savedInstanceState;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        initSystemUi();
        // Runs initAfterCreate on the first resume only, after onRestoreInstanceState, so a bundle
        // saved for the view model can still reach it.
        ensureInitialized();

        if (viewModel != null) {
            viewModel.onResume();
        }
        subscriptions.onResume();

        // When BillingSelector reports a purchase attempt, the view model's availability check is
        // subscribed again.
        if (BillingSelector.wasPurchaseAttempted(this)) {
            startViewModelLoad();
        }

        // The stored intent is read again on every resume; its clear extras and launch id are
        // removed once used, so each acts only once.
        handleIntentNotifications(getIntent());
        launchWindowFromIntent();

        // Calls enterSuspended again after a resume while suspended, so any subclass override of
        // it runs again.
        if (suspended) {
            enterSuspended();
        }

        // Volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Skipped on TV; the notice goes to the fullscreen overlay holder under a fixed tag, and
        // the tag lookup keeps it from being pushed twice while it is visible.
        if (isPrivacyNoticeEnabled() && !DeviceInfo.isTv(this)) {
            subscriptions.attachObservableAction(observeSessionState(), state -> {
                if (state.isFlagSet("ftu_privacy_policy_notice_1") && findFragment("privacy-policy-notice") == null) {
                    pushWindowToView(PrivacyPolicyNoticeWindowFragment.newInstance(), null, "privacy-policy-notice", true, fullscreenOverlayHolder);
                }
            });
        }

        // Uses the subclass's update mode; the default mode subscribes to nothing.
        showUpdateOverlay(getUpdateMode());

        HatchApplication application = getHatchApp();
        if (application != null) {
            application.getBidService().onResume3(this);
        }

        // Checked last, after every other resume step, so a changed ad state recreates the
        // activity.
        recreateIfSubscriptionChanged();
    }

    /**
     * Builds the window named by the launch extras and pushes it once getDefaultSignal emits. The
     * id is removed before the window is built, so an unknown type or a failed creation is not
     * tried again on later resumes.
     */
    private void launchWindowFromIntent() {
        Intent intent = getIntent();
        if (intent == null)
            return;

        int windowId = intent.getIntExtra(KEY_LAUNCH_WINDOW_ID, 0);
        if (windowId <= 0)
            return;

        intent.removeExtra(KEY_LAUNCH_WINDOW_ID);

        Bundle arguments = intent.getBundleExtra(KEY_LAUNCH_WINDOW_ARGUMENTS);
        WindowType windowType = WindowType.from(windowId);
        if (windowType == null)
            return;

        CloseableFragment<?> window = WindowType.createWindow(windowType);
        if (window == null)
            return;

        // Launch arguments are merged into any bundle the window already has, replacing keys
        // present in both; with no existing bundle the launch bundle is used as it is.
        if (arguments != null) {
            Bundle args = window.getArguments();
            if (args != null) {
                args.putAll(arguments);
                arguments = args;
            }
            window.setArguments(arguments);
        }

        String backStackPoint = intent.getStringExtra(KEY_LAUNCH_BACKSTACK_POINT);
        boolean withBackstack = intent.getBooleanExtra(KEY_LAUNCH_WITH_BACKSTACK, true);
        // Pushed into the window holder without a tag; a null back stack point lets commitWindow
        // generate a name.
        subscriptions.attachObservable(getDefaultSignal(), signal -> pushWindowToWindowHolder(window, backStackPoint, null, withBackstack));
    }

    /**
     * Emits once at once, so a launched window is pushed during the same resume; subclasses can
     * return a later signal to delay it.
     */
    public Observable<?> getDefaultSignal() {
        return Observable.just(RxUtils.NO_VALUE);
    }

    public void ensureInitialized() {
        if (!startupDone) {
            startupDone = true;
            initAfterCreate();
        }
    }

    /**
     * Builds the overlay manager for the given frame and restores saved overlays; on non-TV
     * screens that allow overlays it also shows the status, invite and multiplayer overlays. The
     * manager is registered with subscriptions and then handed to the observer, which for
     * overlayState reaches every binding on it.
     */
    public void initOverlay(RelativeLayout overlayFrame, Observer<OverlayDisplayManager> observer) {
        HatchApplication app = getHatchApp();
        OverlayDisplayManager overlayDisplayManager = new OverlayDisplayManager(
            app.getRelayService(),
            app.getClockProvider(),
            app.getAccountService(),
            app.getContentService(),
            app.getAdService().isEnabled(),
            overlayFrame);
        overlayDisplayManager.restoreOverlays();
        if (canShowOverlay() && !DeviceInfo.isTv(this)) {
            overlayDisplayManager.showStatusOverlay(
                app.getAccountService(),
                app.getUserDataService(),
                app.getCrashReporter(),
                app.getErrorHandler(),
                app.getChatApi(),
                app.getStreamService(),
                app.getAccountService(),
                app.getChatService(),
                app.getSignOutService(),
                app.getLogger(),
                app.getDeepLinkRouter(),
                app.getRecommendationService(),
                app.getSessionStore()
            );
            overlayDisplayManager.showInvites(
                app.getErrorHandler(),
                app.getUserDataService(),
                app.getCrashReporter(),
                app.getChatService(),
                app.getSessionStore()
            );
            overlayDisplayManager.showMultiplayerOpen(
                app.getErrorHandler(),
                app.getAccountService(),
                app.getFcmService(),
                app.getClockProvider(),
                app.getPurchaseHandle(),
                app.getLogger(),
                app.getChatService(),
                app.getCrashReporter()
            );
        }
        subscriptions.addListener(overlayDisplayManager);

        observer.onNext(overlayDisplayManager);
    }

    /**
     * Order matters: initViewModel runs first, so the bundle kept by onRestoreInstanceState can be
     * applied at the end, when a view model exists.
     */
    private void initAfterCreate() {
        initViewModel();
        initOverlay(overlayHolder, overlayState);
        bindDataFetching();
        observeSubscriptionChanges();

        if (savedViewModelState != null && viewModel != null) {
            BundleHelper.restoreBundle(savedViewModelState, VIEW_MODEL_KEY, viewModel);
            savedViewModelState = null;
        }
    }

    public void bindDataFetching() {
        // Fetches the own profile for its side effects; every emitted value is ignored.
        subscriptions.attachObservable(getHatchApp().getUserDataService().fetchOwnProfile(), RxUtils.noopAction1());
    }

    /**
     * Does nothing before setupViewHolders has built the error display.
     */
    public void setErrorVisible(boolean shown) {
        if (errorDisplay != null) {
            errorDisplay.setAutoRetry(shown);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Marks the state so the next onCreate does not call onReady again; the view model's own
        // state is saved under VIEW_MODEL_KEY.
        outState.putBoolean(INITIALIZED_KEY, true);
        if (viewModel != null) {
            BundleHelper.saveBundle(outState, VIEW_MODEL_KEY, viewModel);
        }
    }

    /**
     * Subscribes to the availability check on the main thread for its side effects; emitted values
     * are ignored. Needs both the application and a view model.
     */
    public void startViewModelLoad() {
        HatchApplication app = getHatchApp();
        if (app != null && viewModel != null) {
            subscriptions.attachObservableAction(viewModel.isAvailable(this, app.getBidService())
                .observeOn(AndroidSchedulers.mainThread()), s -> {});
        }
    }

    public void observeSubscriptionChanges() {
        // The first value only sets the baseline; a later different value recreates the activity.
        // Example: true then true does nothing, while true then false logs and recreates.
        bindAction(observeSubscriptionEnabled().observeOn(AndroidSchedulers.mainThread()), enabled -> {
            if (lastSubscriptionState == null) {
                lastSubscriptionState = enabled;
            } else if (!enabled.equals(lastSubscriptionState)) {
                Log.i(TAG, "Recreate activity because subscription enabled in this instance: " + lastSubscriptionState + " and globally: " + enabled);
                lastSubscriptionState = enabled;
                recreate();
            }
        });
    }

    /**
     * Bottom padding for the overlay holder; 0 unless a subclass overrides it.
     */
    public int getBottomInset() {
        return 0;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Windows are kept out of attachedFragments; other BaseFragments are added and given the
        // pending intent as soon as they attach.
        if (fragment instanceof BaseFragment) {
            BaseFragment<?> bf = (BaseFragment<?>) fragment;
            if (!(bf instanceof CloseableFragment)) {
                attachedFragments.add(bf);
                if (pendingIntent != null) {
                    bf.handleIntent(pendingIntent);
                }
            }
        }

        super.onAttachFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while the error handler reports a retryable state, then by a window
        // that is always resumed or handles back itself, then by an always-resumed bottom popup;
        // only after all three checks does the default back run.
        if (getErrorHandlerOrApp().isRetryable()) {
            return;
        }

        Fragment fragment = getCurrentFragment();
        if (fragment instanceof CloseableFragment) {
            CloseableFragment<?> closeable = (CloseableFragment<?>) fragment;
            if (closeable.isAlwaysResumed()) {
                return;
            } else if (closeable.onBackPressed()) {
                return; //fragment handled back button on its own
            }
        }

        BottomSheetFragment<?> popup = getBottomPopup();
        if (popup != null && popup.isAlwaysResumed()) {
            return;
        }

        super.onBackPressed();
    }

    /**
     * The fullscreen overlay holder is checked before the window holder, so a fragment there, such
     * as the privacy notice, gets back presses before the window beneath it.
     */
    private Fragment getCurrentFragment() {
        Fragment windowHolderFragment = fullscreenOverlayHolder == null ? null : getSupportFragmentManager().findFragmentById(fullscreenOverlayHolder.getId());
        if (windowHolderFragment == null && windowHolder != null) {
            windowHolderFragment = getSupportFragmentManager().findFragmentById(windowHolder.getId());
        }
        return windowHolderFragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Checks that bindViews or bindViewsTo ran before start: debug builds throw, other builds
        // log and record a non-fatal report.
        if (!viewsInitialized) {
            String message = "views not initialized for activity: " + this;
            if (DebugFlags.isDebugBuild()) {
                throw new IllegalStateException(message);
            } else {
                Log.e(TAG, message);
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(new IllegalStateException(message));
            }
        }
    }

    /**
     * Every call suspends the attached fragments, but enterSuspended runs only on the outermost
     * call. Example: two calls raise the count to 2; one endSuspend leaves 1 and nothing resumes;
     * the second reaches 0 and resumeAll runs.
     */
    public void beginSuspend() {
        for (BaseFragment<?> fragment : attachedFragments) {
            fragment.suspend();
        }

        // A count at or below zero is reset to zero before the increment, so the count starts
        // again at 1.
        if (suspendCount <= 0) {
            suspendCount = 0;
            enterSuspended();
        }
        suspendCount++;
    }

    /**
     * A window over the activity holds back only the pages under it (beginSuspend tells them); the
     * activity's own streams and its view model run on, so a window opened while the screen is
     * still loading (a /purchase link into an empty task) shows once the loading ends.
     */
    public void enterSuspended() {
        suspended = true;
    }

    public IErrorHandler getErrorHandlerOrApp() {
        return errorDisplay == null ? getHatchApp().getErrorHandler() : errorDisplay.getErrorHandler();
    }

    /**
     * Unlike getErrorHandlerOrApp, returns null when no error display was built.
     */
    public IErrorHandler getErrorHandler() {
        return errorDisplay == null ? null : errorDisplay.getErrorHandler();
    }

    public void endSuspend() {
        // An endSuspend with the count already at zero is ignored, so an unmatched end cannot push
        // the count below zero.
        if (suspendCount <= 0) {
            return;
        }

        suspendCount--;
        if (suspendCount <= 0) {
            resumeAll();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int currentOrientation = newConfig.orientation;
        Orientation orientation = getDefaultOrientation();
        // With startup enabled and a default orientation set, a reported orientation that differs
        // from the default locks orientation, and after one second the default is requested again.
        // Values 1, 9, 7 and 12 count as portrait; any other value counts as landscape.
        if (isStartupEnabled() && orientation != null) {
            int newOrientation = newConfig.orientation;
            Orientation actualOrientation = newOrientation != 1 && newOrientation != 9 && newOrientation != 7 && newOrientation != 12
                ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
            if (orientation != actualOrientation) {
                onOrientationLocked(true);
                // Setting the serial subscription cancels an earlier pending timer, so rapid
                // changes request the orientation once.
                orientationSubscription.set(subscriptions.subscribeObservableAction(
                    Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()),
                    done -> applyOrientation(orientation)));
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    public Orientation getDefaultOrientation() {
        return Orientation.PORTRAIT;
    }

    //public for audio player
    public void resumeAll() {
        // Clears the flag without touching suspendCount, resumes the non-window fragments and
        // restores the soft input mode saved in onCreate, undoing the adjust-resize set by
        // commitWindow.
        suspended = false;

        for (BaseFragment<?> fragment : attachedFragments) {
            fragment.resume();
        }
        getWindow().setSoftInputMode(savedSoftInputMode);
    }

    public HatchApplication getHatchApp() {
        return (HatchApplication) getApplication();
    }

    public boolean isLandscape() {
        int requestedOrientation = getRequestedOrientation();
        // Reads the requested orientation, not the current one; only the four landscape request
        // values count.
        return (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
            || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public void applyOrientation(Orientation orientation) {
        // Requests the orientation, then after one second calls onOrientationLocked(false); the
        // timer shares orientationSubscription with onConfigurationChanged, so a newer change
        // replaces it.
        setRequestedOrientation(orientation.getAndroidOrientation());
        orientationSubscription.set(subscriptions.subscribeObservableAction(
            Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()),
            done -> onOrientationLocked(false)
        ));
    }

    /**
     * Hook called with true when a mismatch is detected and with false one second after the
     * orientation is applied; does nothing here.
     */
    public void onOrientationLocked(boolean locking) {
        //NOOP
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        super.setRequestedOrientation(requestedOrientation);
    }

    public BottomSheetFragment<?> getBottomPopup() {
        // Returns the popup holder's fragment only when it is a bottom sheet; unlike getWindowFor,
        // visibility is not checked.
        return popupHolder == null ? null :
            getSupportFragmentManager().findFragmentById(popupHolder.getId()) instanceof BottomSheetFragment ?
            (BottomSheetFragment<?>) getSupportFragmentManager().findFragmentById(popupHolder.getId()) :
            null;
    }

    public CloseableFragment<?> getCurrentWindow() {
        return windowHolder == null ? null : getWindowFor(windowHolder);
    }

    public CloseableFragment<?> getWindowFor(View container) {
        // Only a visible CloseableFragment counts, so a fragment that is still in the container
        // but not visible gives null.
        Fragment fragment = getSupportFragmentManager().findFragmentById(container.getId());
        if (fragment != null && fragment.isVisible() && fragment instanceof CloseableFragment) {
            return (CloseableFragment<?>) fragment;
        } else {
            return null;
        }
    }

    public <T extends CloseableFragment<?>> T findFragment(String tag) {
        // Unchecked cast: the caller picks T, so a fragment of another type fails only where the
        // result is used; an invisible fragment is reported as absent.
        T dialog = (T) getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog != null && !dialog.isVisible()) {
            dialog = null;
        }
        return dialog;
    }

    public void showPopup(BottomSheetFragment<?> fragment) {
        showPopup(fragment, true);
    }

    /**
     * Replaces whatever the popup holder shows; in dialog mode the change goes on the back stack
     * as "bottom-popup", so back removes the popup. Does nothing before the holders exist.
     */
    public void showPopup(BottomSheetFragment<?> fragment, boolean dialogMode) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (popupHolder != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(popupHolder.getId(), fragment, null);
            if (dialogMode) {
                transaction.addToBackStack("bottom-popup");
            }
            transaction.commit();
        }
    }

    public void removeWindow(CloseableFragment<?> fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The id is the one commitWindow stored from its commit, so popping to it removes this
        // window's back stack entry.
        int containerId = fragment.getContainerId();
        if (containerId < 0) {
            // A fragment held by another fragment (the TV's parental-lock side menu) is removed
            // through the manager that holds it.
            FragmentTransaction transaction = fragment.getParentFragmentManager().beginTransaction();
            transaction.remove(fragment);
            // commitNow removes the fragment before this method returns.
            transaction.commitNow();
        } else {
            fragmentManager.popBackStack(containerId, 1);
        }
    }

    /**
     * push a new CloseableFragment window to windowHolder, with fade in animation and back button ability
     *
     * @param fragment
     */
    public void pushWindow(CloseableFragment<?> fragment) {
        pushWindowWithTag(fragment, null);
    }

    /**
     * backStackPoint names the back stack entry; null lets commitWindow generate a name.
     */
    public void pushWindowWithTag(CloseableFragment<?> fragment, String backStackPoint) {
        pushWindowWithArgs(fragment, backStackPoint, null);
    }

    public void hideSystemUi() {
        // Replaces the whole system UI visibility with these two flags, clearing any flags set
        // before.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
            | View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * Every push through here is backable, replaces the current window and uses the default
     * animations.
     */
    public void pushWindowWithArgs(CloseableFragment<?> fragment, String backStackPoint, String tag) {
        pushWindowToWindowHolder(fragment, backStackPoint, tag, true);
    }

    public void pushWindowWithAnimations(CloseableFragment<?> fragment, String backStackPoint, String tag, int enterAnimation, int exitAnimation) {
        // Like pushWindowWithArgs but with chosen animations; 0 for either one falls back to the
        // default animators in commitWindow.
        commitWindow(fragment, backStackPoint, tag, true, windowHolder, enterAnimation, exitAnimation, true);
    }

    public void pushWindowToWindowHolder(CloseableFragment<?> fragment, String backStackPoint, String tag, boolean backable) {
        pushWindowToView(fragment, backStackPoint, tag, backable, windowHolder);
    }

    public void pushWindowAnimated(CloseableFragment<?> fragment, String backStackPoint, boolean animated) {
        // A non-animated push passes the none animator, which commitWindow turns into no
        // animation, while 0 picks the defaults; the window is added over the current one instead
        // of replacing it.
        int animation = animated ? 0 : R.animator.none;
        commitWindow(fragment, backStackPoint, null, true, windowHolder, animation, animation, false);
    }

    public void pushWindowToView(CloseableFragment<?> fragment, String backStackPoint, String tag, boolean backable, View container) {
        // Uses the default animations and replaces whatever the container holds.
        commitWindow(fragment, backStackPoint, tag, backable, container, 0, 0, true);
    }

    public void replaceWindow(CloseableFragment<?> fragment, boolean animated) {
        // Adds the window over the current one, with a generated back stack name.
        int animation = animated ? 0 : R.animator.none;
        commitWindow(fragment, null, null, true, windowHolder, animation, animation, false);
    }

    /**
     * Single commit path for windows. It switches the soft input to adjust-resize, resolves the
     * animations, replaces or adds the fragment, always adds a back stack entry, and stores the
     * entry id from the commit on the fragment for removeWindow. Does nothing when the container
     * is null.
     */
    public void commitWindow(final CloseableFragment<?> fragment, String backStackPoint, String tag, final boolean backable, View container, int enterAnimation, int exitAnimation, boolean replaceCurrent) {
        if (container == null)
            return;

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // When isAnimated is false nothing animates; otherwise 0 means the default open or close
        // animator and R.animator.none means no animation. Example: pushWindowAnimated with false
        // passes none, which the defaults leave alone and the checks below turn into 0.
        if (!isAnimated()) {
            enterAnimation = 0;
            exitAnimation = 0;
        } else {
            if (enterAnimation == 0) {
                enterAnimation = R.animator.overlay_open;
            }
            if (exitAnimation == 0) {
                exitAnimation = R.animator.overlay_close;
            }
        }
        if (enterAnimation == R.animator.none) {
            enterAnimation = 0;
        }
        if (exitAnimation == R.animator.none) {
            exitAnimation = 0;
        }
        // Pop-enter is 0 and pop-exit reuses the exit animation, so the window beneath reappears
        // without animation when this one is popped.
        transaction.setCustomAnimations(enterAnimation, exitAnimation, 0, exitAnimation);
        if (replaceCurrent) {
            transaction.replace(container.getId(), fragment, tag);
        } else {
            // In add mode the visible window stays in the container beneath the new one and is
            // told to suspend.
            CloseableFragment<?> currentWindow = getWindowFor(container);
            if (currentWindow != null) {
                currentWindow.suspend();
            }

            transaction.add(container.getId(), fragment, tag);
        }
        // Example: with fragmentCounter at 3, an unnamed push gets "fragment:3" and the counter
        // becomes 4.
        if (backStackPoint == null) {
            backStackPoint = "fragment:" + fragmentCounter;
            fragmentCounter++;
        }
        transaction.addToBackStack(backStackPoint);

        if (!backable) {
            //not backable == if user goes back too far, we close the activity
            fragment.setNoBackstackClosing(true);
            // The entry count before this commit is the threshold; once popping brings the count
            // back to it or below, this window's entry is gone and the activity finishes. The
            // listener removes itself first, so it acts only once.
            final int countBefore = fragmentManager.getBackStackEntryCount();
            fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    if (fragmentManager.getBackStackEntryCount() <= countBefore) { //close activity
                        fragmentManager.removeOnBackStackChangedListener(this);
                        finish();
                    }
                }
            });
        }

        // Because the transaction was added to the back stack, commit returns the entry id that
        // removeWindow later pops to.
        int backStackIndex = transaction.commit();
        fragment.setContainerId(backStackIndex);
    }

    /**
     * Gives -1 when there is no intent or no launch extra; launchWindowFromIntent removes the
     * extra after use, so it reads -1 from then on too.
     */
    public int getLaunchWindowId() {
        Intent intent = getIntent();
        if (intent == null) {
            return -1;
        }
        return intent.getIntExtra(KEY_LAUNCH_WINDOW_ID, -1);
    }

    public void startNewTask(Intent intent) {
        // Starts the intent as a new task placed over home, keeping its existing flags, then
        // finishes this activity.
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        startActivity(intent);
        finish();
    }

    public void popBackStackTo(String backStackPoint) {
        // A null name pops every entry, inclusive; a named entry pops everything above it and
        // keeps that entry. Runs immediately, so the back stack has changed when this returns.
        boolean inclusive = backStackPoint == null;
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStackImmediate(backStackPoint, inclusive ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    public void clearBackstack() {
        popBackStackTo(null);
    }

    public void bindResultStream(ActivityAction activityAction) {
        // Subscribes to the action's finish stream for this activity; emitted values are ignored.
        subscriptions.attachObservableAction(activityAction.finishMatchingActivity(this), RxUtils.noopAction1());
    }

    public void closeFragmentsMatching(Func1<BaseFragment<?>, Boolean> condition) {
        // Closes every fragment in the support manager that is both a BaseFragment and a
        // CloseableFragment and passes the condition; the list is created only when something
        // matches.
        List<CloseableFragment<?>> toClose = null;
        // Matches are collected before any close() runs, so the fragment list is not being
        // iterated while close() executes.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment && fragment instanceof CloseableFragment && condition.call((BaseFragment<?>) fragment)) {
                if (toClose == null) {
                    toClose = new ArrayList<>(1);
                }
                toClose.add(((CloseableFragment<?>) fragment));
            }
        }
        if (toClose != null) {
            for (CloseableFragment<?> fragment : toClose) {
                fragment.close();
            }
        }
    }

    public boolean supportsMultiWindow() {
        return true;
    }

    public ViewModelType getViewModel() {
        return viewModel;
    }

    public ViewGroup getContentView() {
        // First child of the system content frame, which is the layout set through setContentView
        // and the parent the holders are appended to; null before any layout is set, which
        // setupViewHolders allows for.
        return (ViewGroup) ((ViewGroup) findViewById(Window.ID_ANDROID_CONTENT)).getChildAt(0);
    }

    public void setViewModel(ViewModelType viewModel) {
        this.viewModel = viewModel;
        // onReady runs once, for the first non-null view model after a fresh start; restored
        // activities and later calls only store the model.
        if (pendingViewModelInit && viewModel != null) {
            pendingViewModelInit = false;
            viewModel.onReady();
        }
    }

    public String getActivityName() {
        return DEFAULT_TAG;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void setOverlayVisibility(int visibility) {
        // The fullscreen overlay holder is not changed, so its content stays visible when the
        // other three are hidden.
        if (windowHolder != null) {
            windowHolder.setVisibility(visibility);
        }
        if (overlayHolder != null) {
            overlayHolder.setVisibility(visibility);
        }
        if (popupHolder != null) {
            popupHolder.setVisibility(visibility);
        }
    }

    public void showNotificationOverlay(Func1<RelativeLayout, GlobalNotificationOverlay> overlayFactory) {
        // Runs for each manager that overlayState emits, including the current one replayed on
        // subscribe, so a later manager gets its own overlay from the factory.
        bindActionWithErrors(overlayState, overlayDisplayManager -> overlayDisplayManager.showOverlay(overlayFactory));
    }

    public void setStatusBarColor(int color) {
        Window window = getWindow();
        // Translucent status is cleared and bar background drawing enabled, which the status bar
        // color needs in order to show; color is a resource id resolved through ContextCompat.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, color));
    }

    /**
     * Pads the toolbar down by the status bar height and, after the next layout when the app bar
     * height is known, pads the content by that height and shows it. White mode removes elevation
     * and the title.
     */
    public void setupToolbar(Toolbar toolbar, AppBarLayout appBar, View content, boolean white) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (white) {
            if (actionBar != null) {
                actionBar.setElevation(0);
                actionBar.setDisplayShowTitleEnabled(false);
            }
            appBar.setElevation(0);
        }
        toolbar.setPadding(0, getStatusBarHeight(), 0, 0);
        ViewUtil.onNextLayout(content, () -> {
            content.setPadding(0, appBar.getHeight(), 0, 0);
            content.setVisibility(View.VISIBLE);
        });
        Workaround.makeStatusBarTransparent(this);
    }

    public int getStatusBarHeight() {
        return ViewUtil.statusBarHeight(this);
    }

    public <T> void bindSubscriber(Observable<T> observable, final Subscriber<? super T> subscriber) {
        subscriptions.attachObservableSubscriber(observable, subscriber);
    }

    public <T> void bindAction(Observable<T> observable, Action1<? super T> action) {
        subscriptions.attachObservable(observable, action);
    }

    public boolean hasFragment(String tag) {
        Fragment fragment = findFragment(tag);
        // findFragment already drops invisible fragments, so this is true only for a fragment that
        // is both visible and added.
        return fragment != null && fragment.isAdded();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each activity result is forwarded to the event bus after the default handling.
        getEventBus().onActivityResult(new ActivityGateway.ActivityResult(data, requestCode, resultCode));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results reach the event bus before the default handling.
        getEventBus().showPermissionRationale(new ActivityGateway.PermissionResult(requestCode, permissions, grantResults));
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public Intent getLaunchIntent() {
        // Prefers the intent from onNewIntent over the one the activity was started with.
        return pendingIntent == null ? getIntent() : pendingIntent;
    }

    public Observable<Boolean> checkItemAvailable(ItemDetails ad) {
        // Reports every item as unavailable unless a subclass overrides this.
        return Observable.just(Boolean.FALSE);
    }

    public Observable<Boolean> observeSubscriptionEnabled() {
        // Only results that hold data pass, so results without a value never reach
        // observeSubscriptionChanges.
        return getHatchApp().getUserDataService().hasPremium()
            .filter(Result::hasDataValue)
            .map(Result::getData);
    }

    public Observable<Pair<OngoingGame, GameSession>> observeCurrentGameSession() {
        return getHatchApp().getSubscriptionService().observeGameSessions();
    }

    public void browseRooms(String eventName) {
        // Reports the browse-rooms deep link with the given event name through
        // sendDelayedAnalytics.
        sendDelayedAnalytics("APP_BROWSE_ROOMS", eventName);
    }

    /**
     * Reports the deep-link event at once and a second time after TIMER_SECONDS on the main
     * thread; does nothing without an application.
     */
    public void sendDelayedAnalytics(String eventName, String data) {
        HatchApplication application = getHatchApp();
        if (application != null) {
            AppLifecycleHandler analytics = application.getSponsorClient();
            analytics.onDeepLink(eventName, data);
            subscriptions.attachObservableAction(
                Observable.timer(TIMER_SECONDS, TimeUnit.SECONDS, AndroidSchedulers.mainThread()),
                action -> analytics.onDeepLink(eventName, data)
            );
        }
    }

    public ActivityGateway getEventBus() {
        // The event bus is the object returned by the application's getAppSettings.
        return getHatchApp().getAppSettings();
    }

}
