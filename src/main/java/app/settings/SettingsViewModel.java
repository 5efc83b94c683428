package app.settings;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Pair;
import android.view.KeyEvent;

import java.util.Collections;

import live.hatch.R;
import live.hatch.data.LogStream;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.config.AppConfigs;
import app.linking.token.OwnProfile;
import app.linking.token.UserProfile;
import app.presenter.ActivityCallbacks;
import app.presenter.ApplicationInitializer;
import app.presenter.EventLogger;
import app.presenter.PlayroomSession;
import app.presenter.PurchaseSource;
import app.presenter.SchedulerProvider;
import app.presenter.ScreenLifecycle;
import app.presenter.ShellNavigator;
import app.signin.auth.AuthController;
import app.rx.RefreshController;
import app.result.Result;
import app.util.RxUtils;
import app.util.UriUtil;
import app.viewmodel.BaseViewModel;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * A view-model for settings.
 */
public class SettingsViewModel extends BaseViewModel {
    public final Context context;
    public final EventLogger analytics;
    public final AuthController sessionManager;
    public final IUserDataService userService;
    public final ShellNavigator premiumManager;
    public final ScreenLifecycle navigator;
    public final RefreshController<OwnProfile> contentLoader;
    /**
     * Holds the latest profile result for late subscribers. It is serialized so that onNext from
     * several threads keeps the Rx contract.
     */
    public final Subject<Result<OwnProfile>, Result<OwnProfile>> contentSubject =
            new SerializedSubject<>(BehaviorSubject.create());
    public final ApplicationInitializer subscriptionManager;
    public final SchedulerProvider scheduler;
    public final PurchaseSource contentSource;
    public final ActivityCallbacks purchaseManager;
    public final PlayroomSession keySource;

    /**
     * Supplies dependencies to be injected.
     * @param context The context
     * @param analytics The analytics pipeline
     * @param sessionManager The session management pipeline
     * @param errorHandler The error handler
     * @param navigator The navigator
     * @param scheduler The Rx schedulers
     */
    public SettingsViewModel(Context context,
                             IErrorHandler errorHandler,
                             IUserDataService userService,
                             EventLogger analytics,
                             AuthController sessionManager,
                             ShellNavigator premiumManager,
                             ScreenLifecycle navigator,
                             ActivityCallbacks purchaseManager,
                             PurchaseSource contentSource,
                             ApplicationInitializer subscriptionManager,
                             PlayroomSession keySource,
                             SchedulerProvider scheduler) {
        super(errorHandler);
        this.purchaseManager = purchaseManager;
        this.contentSource = contentSource;
        this.scheduler = scheduler;
        this.context = context;
        this.analytics = analytics;
        this.sessionManager = sessionManager;
        this.userService = userService;
        this.premiumManager = premiumManager;
        this.subscriptionManager = subscriptionManager;
        this.keySource = keySource;
        this.navigator = navigator;

        this.contentLoader = new RefreshController<>(userService::fetchOwnProfile,
                                                    userService.observeOwnProfile());
        this.subscriptions.addListener(contentLoader);
        // Every own-profile result is forwarded into contentSubject, which backs observeContent
        // and everything built on it.
        subscribeWith(userService.observeOwnProfile(), contentSubject::onNext);
    }

    private void refreshData() {
        subscribeWith(refresh(), RxUtils.noopAction1());
    }

    /**
     * Opens Privacy Policy to default web browser with notification to Analytics that the link was tapped
     * @param activity    The source activity to launch from
     */
    public void openPrivacyPolicy(Activity activity) {
        analytics.logStreamWithContext(LogStream.USER,
                "APP_OPEN_PRIVACYPOLICY",
                Collections.singletonMap("context", "SETTINGS"));

        UriUtil.openUri(activity, Uri.parse(context.getString(R.string.config_privacy_policy_link)));
    }

    private void loadPurchaseOptions() {
        // zip waits for one item from each source before emitting. The pair is dropped, so only
        // subscribing to both sources matters.
        subscriptions.attachObservable(Observable.zip(contentSource.observePurchaseOptions(),
                userService.fetchOwnProfile(),
                (appConfig, userProfile) -> RxUtils.NO_VALUE),
                RxUtils.noopAction1());
    }

    private Observable<Pair<OwnProfile, AppConfigs>> observeProfileAndConfig() {
        // zipWith pairs the n-th profile with the n-th checkout options, and take(1) keeps only
        // the first pair, so each call gets one reply.
        return userService.observeOwnProfile().compose(Result.getOrThrow())
                .zipWith(contentSource.observeCheckoutOptions().compose(Result.getOrThrow()),
                        Pair::new)
                .compose(bindDefaultErrors(this::observeProfileAndConfig)).take(1)
                .observeOn(scheduler.getMainScheduler());
    }

    /**
     * Hands the given function to the user service and reports the first result on the main thread.
     * @param filter The function applied to the profile
     * @return An observable for the result
     */
    public Observable<?> filterContent(Func1<OwnProfile, Boolean> filter) {
        // Only the first result is delivered. The function is handed on unchanged.
        return userService.editOwnProfile(filter).take(1).observeOn(scheduler.getMainScheduler());
    }

    /**
     * Sends a true value if the profile's settings are present and enabled, otherwise false
     * @return An observable for the settings state
     */
    public Observable<Boolean> observeHasSubscription() {
        return observeContent().map(UserProfile::getSettings)
                .map(ClientSettings -> ClientSettings != null && ClientSettings.getPrivateProfile() != null &&
                        ClientSettings.getPrivateProfile()).observeOn(scheduler.getMainScheduler());
    }

    /**
     * Combines the premium flag with the subscribe status, reporting on the main thread. Non-terminal. Pushes null while the subscribe status is false.
     * @return An observable for the access state
     */
    public Observable<Boolean> observeAccessState() {
        // combineLatest emits nothing until the premium flag and the subscribe status have each
        // emitted once. After that, a change in either emits again. Example: premium true with
        // status false gives null; the same premium with status true gives true.
        final Observable<OwnProfile> content = userService.observeOwnProfile().compose(
                handleErrors(null, this::loadPurchaseOptions));
        final Observable<Boolean> subscription =
                content.switchMap(contentSource::observeSubscribeStatus)
                        .compose(handleErrors(null, this::loadPurchaseOptions));
        return Observable.combineLatest(userService.hasPremium().compose(handleErrors(null,
                this::refresh)), subscription, (a, b) -> !b ? null : a)
                .observeOn(scheduler.getMainScheduler());
    }

    public void enableFeature() {
        premiumManager.showSignIn(true);
    }


    /**
     * Opens the support page for the current profile.
     */
    public void openSupport(Activity activity) {
        // Fires once per call, because observeProfileAndConfig takes only the first profile and
        // config pair.
        subscriptions.attachObservableAction(observeProfileAndConfig(), (profileAndConfig) -> subscriptionManager.showDialog(activity,
                context.getString(R.string.config_support_link),
                profileAndConfig.first.getId(),
                profileAndConfig.second.isHelpshiftEnabled()));
    }


    public void cancelSubscription(Activity activity) {
        analytics.logStream(LogStream.USER, "APP_CANCEL_PREMIUMSUBSCRIPTION");
        purchaseManager.cancelSubscriptions(activity);
    }

    public void openMenu() {
        premiumManager.openWebPage("MENU", null);
    }

    /**
     * Opens Terms of Service to default web browser with notification to Analytics that the link was tapped
     * @param activity    The source activity to launch from
     */
    public void openTerms(Activity activity) {
        analytics.logStreamWithContext(LogStream.USER,
                "APP_OPEN_TERMSOFSERVICE",
                Collections.singletonMap("context", "SETTINGS"));

        UriUtil.openUri(activity, Uri.parse(context.getString(R.string.config_terms_link)));
    }

    public void signOut() {
        analytics.logStream(LogStream.USER, "APP_SIGNOUT_TVBROWSER");
        sessionManager.clearSession();
    }

    public void clearProfile() {
        premiumManager.openUrl(null);
    }

    public void navigateBack() {
        navigator.onScreenReset();
    }

    /**
     * Monitors for changes to button presses, reporting on the main thread.
     * @return An observable for all key events
     */
    public Observable<KeyEvent> observeKeys() {
        return keySource.observeKeyEvents().observeOn(scheduler.getMainScheduler());
    }

    public void dismissPrompt() {
        premiumManager.openStore(null);
    }

    public Observable<String> observeSupportUrl() {
        return observeContent().map(UserProfile::getImagePath)
                .observeOn(scheduler.getMainScheduler());
    }

    /**
     * Supplies {@link OwnProfile} objects. Non-terminal.
     * @return An observable for the content
     */
    public Observable<OwnProfile> observeContent() {
        // Not moved to the main thread here. The public wrappers below add observeOn themselves.
        return contentSubject.compose(handleErrors(null, this::refreshData));
    }

    /**
     * Requests the profile again immediately.
     * @return The refresh observable of the profile loader
     */
    public Observable<?> refresh() {
        return contentLoader.refresh();
    }

    /**
     * Supplies distinct booleans representing sub status, reporting on the main thread. Non-terminal.
     * @return An observable for the content
     */
    public Observable<Boolean> observeDistinctContent() {
        // distinctUntilChanged drops repeats, so profile updates that keep the same subscriber
        // flag produce no new item.
        return observeContent().map(OwnProfile::hasPaidSubscription)
                .distinctUntilChanged()
                .observeOn(scheduler.getMainScheduler());
    }
}
