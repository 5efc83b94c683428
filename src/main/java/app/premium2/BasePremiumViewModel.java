/*
 * Drives a premium upsell screen: it exposes a fixed set of feature pages, tracks whether the user
 * has premium and whether a purchase is running, and runs the purchase flow. The constructor
 * starts two long-lived profile subscriptions that feed the ready flag and the premiumState
 * subject, connects billing and fills pages, so the observer methods can be used right after
 * construction. Purchase flows started through purchase() are held in disposables and push
 * progressState on subscribe and unsubscribe, which observeProgress reports. The base-class error
 * operators receive factories that rebuild the same stream, as observePurchaseFlow does by passing
 * itself.
 */
package app.premium2;

import android.app.Activity;
import android.util.SparseArray;

import java.util.Collections;

import live.hatch.R;
import live.hatch.base.SubscriptionState;
import live.hatch.data.LogStream;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;
import live.hatch.viewmodel.signin.PresentedSignInSignUp;

import app.core.DebugFlags;
import app.billing.PurchaseConfirmation;
import app.core.model.feature.FeatureSlot;
import app.linking.token.OwnProfile;
import app.presenter.ActivityCallbacks;
import app.presenter.BillingController2;
import app.presenter.FeatureKeys;
import app.presenter.EventLogger;
import app.presenter.PurchaseSource;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.signin.auth.AuthController;
import app.rx.DestructionContext;
import app.result.Result;
import app.util.RxUtils;
import app.viewmodel.BaseViewModel;

import rx.Observable;
import rx.functions.Action0;
import rx.subjects.BehaviorSubject;

/**
 * Controls the premium purchase flow.
 */
public class BasePremiumViewModel extends BaseViewModel {
    /**
     * Page indices run consecutively from 0, so the three fixed pages are 0, 1 and 2 and the
     * comparison page is 3; getPage looks pages up by these keys.
     */
    public static final int PAGE_GAMES = 0;
    public static final int PAGE_KIDS = PAGE_GAMES + 1;
    public static final int PAGE_ALL_SCREENS = PAGE_KIDS + 1;
    public static final int PAGE_COMPARISON = PAGE_ALL_SCREENS + 1;
    // The comparison page is left out while the flag is set
    public static final int PAGE_COUNT = DebugFlags.isTv() ? PAGE_ALL_SCREENS + 1 : PAGE_COMPARISON + 1;
    public final ShellNavigator preferences;
    public final ActivityCallbacks bundleManager;
    public final FeatureKeys upgradeTracker;
    /**
     * Keyed by the PAGE_ constants; PAGE_COMPARISON is filled only when initFeaturePages reaches
     * its last step, so with the flag set the array holds three entries, matching a PAGE_COUNT of
     * 3.
     */
    public final SparseArray<FeatureSlot> pages = new SparseArray<>(PAGE_COUNT);
    public final IUserDataService userService;
    public final EventLogger analytics;
    public final AuthController sessionManager;
    public final SchedulerProvider scheduler;
    public final Action0 onClose;
    public final PurchaseSource contentSource;
    /**
     * Written on the main thread by the constructor's hasPremium subscription; false until the
     * first value arrives, and also false for a result without data.
     */
    public boolean ready = false;
    /**
     * Holds the latest paid-subscription flag from the own profile; as a BehaviorSubject it hands
     * a late subscriber of observePremiumState the last value at once.
     */
    public final BehaviorSubject<Boolean> premiumState = BehaviorSubject.create();
    /**
     * Kept apart from the base subscriptions so purchase flows can be released in destroy before
     * the base cleanup runs.
     */
    public final DestructionContext disposables = new DestructionContext();
    /**
     * Pushed true when a purchase flow is subscribed and false when it is unsubscribed; see
     * setPurchasing.
     */
    public final BehaviorSubject<Boolean> progressState = BehaviorSubject.create();
    /**
     * Guards onNext on progressState, so subscribe and unsubscribe callbacks on different threads
     * never push into the subject at the same time.
     */
    public final Object lock = new Object();

    /**
     * Supplies dependencies to be injected.
     *
     * @param errorHandler The error handler
     * @param purchaseManager   The purchasing pipeline
     * @param analytics    The analytics pipeline
     * @param scheduler    The Rx schedulers
     * @param onClose      The default action of this view-model
     */
    public BasePremiumViewModel(IErrorHandler errorHandler,
                            ShellNavigator preferences,
                            ActivityCallbacks purchaseManager,
                            FeatureKeys upgradeTracker,
                            PurchaseSource contentSource,
                            IUserDataService userService,
                            EventLogger analytics,
                            AuthController sessionManager,
                            BillingController2 billingManager,
                            SchedulerProvider scheduler,
                            Action0 onClose, boolean isTv) {
        super(errorHandler);
        this.preferences = preferences;
        this.bundleManager = purchaseManager;
        this.upgradeTracker = upgradeTracker;
        this.contentSource = contentSource;
        this.userService = userService;
        this.analytics = analytics;
        this.sessionManager = sessionManager;
        this.scheduler = scheduler;
        this.onClose = onClose;

        // A missing or failed result maps to false, so ready only turns true on an explicit true
        // value.
        subscriptions.attachObservable(userService.hasPremium().map(b -> b.hasDataValue() && b.getData()).observeOn(scheduler.getMainScheduler()), b -> ready = b);
        // Results without data are dropped, so premiumState keeps its previous value instead of
        // being reset.
        subscriptions.attachObservable(userService.observeOwnProfile().filter(Result::hasDataValue)
                .map(Result::getData)
                .observeOn(scheduler.getMainScheduler()), ownProfile -> premiumState.onNext(ownProfile.hasPaidSubscription()));

        billingManager.connectBilling();
        initFeaturePages(isTv);
    }

    private Observable<PurchaseConfirmation> observePurchase(Activity activity) {
        // The factory handed to bindDefault builds the same purchase stream again for this
        // activity, so the base class can restart it.
        return bundleManager
                .purchase(activity)
                .compose(bindDefault(
                        () -> observePurchase(activity)));
    }

    private void loadSubscription() {
        // Items are discarded; this only triggers a reload of purchase options and serves as the
        // recovery action observeBlocking passes to handleErrors.
        subscriptions.attachObservable(contentSource.observePurchaseOptions(), RxUtils.noopAction1());
    }

    private void initFeaturePages(boolean isTv) {
        FeatureSlot gamesTabContent = new FeatureSlot(R.string.premium_purchase_feature_games_title,
                R.string.premium_purchase_feature_games_bodytext,
                R.drawable.bg_purchase_games);
        FeatureSlot kidsTabContent = new FeatureSlot(R.string.premium_purchase_feature_kids_title,
                R.string.premium_purchase_feature_kids_bodytext,
                R.drawable.bg_purchase_kids);
        FeatureSlot allScreensTabContent = new FeatureSlot(R.string.premium_purchase_feature_all_screens_title,
                R.string.premium_purchase_feature_all_screens_bodytext,
                R.drawable.bg_purchase_all_screens);
        pages.put(PAGE_GAMES, gamesTabContent);
        pages.put(PAGE_KIDS, kidsTabContent);
        pages.put(PAGE_ALL_SCREENS, allScreensTabContent);
        // Tests the global flag, not the isTv argument, so the pages stay in step with PAGE_COUNT;
        // the argument only picks the comparison body text below.
        if (DebugFlags.isTv())
            return;
        int comparisonBody = isTv ? R.string.premium_purchase_feature_comparison_bodytext_tv :
                R.string.premium_purchase_feature_comparison_bodytext;
        FeatureSlot comparisonTabContent =
                new FeatureSlot(R.string.premium_purchase_feature_comparison_title,
                        comparisonBody,
                        R.drawable.competition_start_bg);
        pages.put(PAGE_COMPARISON, comparisonTabContent);
    }

    private void setPurchasing(boolean value) {
        synchronized (lock) {
            progressState.onNext(value);
        }
    }

    private void refresh() {
        // Only triggers the login check; used as the recovery action for the profile stream in
        // observeAccessChanges.
        subscriptions.attachObservable(userService.isLoggedIn(), RxUtils.noopAction1());
    }

    public boolean isReady() {
        return ready;
    }

    public Observable<Boolean> observePremiumState() {
        // Consecutive equal values are dropped, so a profile update that keeps the same paid flag
        // emits nothing.
        return premiumState.distinctUntilChanged();
    }

    /**
     * Observes whether there is an ongoing purchase
     *
     * @return An observable that will push boolean items.
     */
    public Observable<Boolean> observeProgress() {
        return progressState.distinctUntilChanged().observeOn(scheduler.getMainScheduler());
    }

    /**
     * Observes whether the subscription is active, reporting on the main thread.
     *
     * @return An observable that will push boolean items.
     */
    public Observable<Boolean> observeBlocking() {
        return contentSource.observeSubscriptionActive().compose(
                handleErrors(IErrorHandler.Severity.UI_BLOCKING, this::loadSubscription)).observeOn(scheduler.getMainScheduler());
    }

    public void purchase(Activity activity, boolean isTrial) {
        // Items are ignored; what counts are the flow's side effects, such as logging, the sign-up
        // screen and the progress updates.
        disposables.attachObservable(observePurchaseFlow(activity, isTrial), RxUtils.noopAction1());
    }

    public void enableTrialFlow() {
        preferences.setVisible(true);
    }

    /**
     * The first branch passes the access flag through IdentityBooleanFunc so only true values
     * survive; the second, for a trial request whose profile has an active trial, uses a fixed
     * result instead of querying contentSource, and drops results without data before keeping
     * false ones. Both branches emit RxUtils.NO_VALUE markers, not states, delivered on the main
     * thread.
     */
    public Observable<?> observeAccessChanges(boolean isTrial) {
        // Emits when premium access is granted or when the subscribe status turns false
        return Observable.merge(userService.observeOwnProfile()
                        .compose(handleErrors(IErrorHandler.Severity.UI_BLOCKING, this::refresh))
                        .map(OwnProfile::hasPremiumAccess)
                        .filter(IdentityBooleanFunc.INSTANCE)
                        .map(x -> RxUtils.NO_VALUE),
                userService
                        .observeOwnProfile()
                        .compose(Result.switchMapResult(profile -> isTrial &&
                                profile.isTrialActive() ?
                                Observable.just(new Result<>(false, true)) :
                                contentSource.observeSubscribeStatus(profile)))
                        .filter(Result::hasDataValue)
                        .map(Result::getData)
                        .filter(state -> !state)
                        .map(x -> RxUtils.NO_VALUE))
                .observeOn(scheduler.getMainScheduler());
    }

    /**
     * Executed when the user wishes to close the flow
     */
    public void onUpgradeClosed() {
        analytics.logStream(LogStream.USER, "APP_CLOSE_PREMIUMFLOW");
        // Sets the trial-upgrade flag that the non-trial branch of observePurchaseFlow later opens
        // with openFeature.
        upgradeTracker.setFlag("ftu_upgrade_from_trial");
        // The filter sets each profile it is given to FREE and returns true.
        userService.removeUserFilter(userProfile -> {
            userProfile.setSubscriptionState(SubscriptionState.FREE);
            return true;
        });
    }

    public void onNextPressed() {
        analytics.logStream(LogStream.USER, "APP_NEXT_PREMIUMFLOW");
    }

    @Override
    public void destroy() {
        // Purchase flows held in disposables are released before the base cleanup.
        disposables.destroy();
        super.destroy();
    }

    public void trackPageSelected(int position) {
        // The page position is sent as a string under the key "index", e.g. position 2 gives index
        // = "2".
        analytics.logStreamWithContext(LogStream.USER, "APP_SELECTPAGE_PREMIUMFLOW",
                Collections.singletonMap("index", String.valueOf(position)));
    }

    public Observable<PurchaseConfirmation> observePurchaseFlow(Activity activity, boolean isTrial) {
        analytics.logStream(LogStream.USER, "APP_OPEN_PREMIUMPURCHASE");
        Observable<PurchaseConfirmation> purchase;
        // Trial branch: a profile that already has a paid subscription is filtered out and starts
        // no purchase; only an unpaid one goes on to observePurchase, and this branch logs no
        // bought or cancel event.
        if (isTrial)
        {
            purchase =
                    userService
                            .fetchOwnProfile()
                            .compose(Result.getOrThrow())
                            .map(OwnProfile::hasPaidSubscription)
                            .filter(sub -> !sub)
                            .take(1)
                            .switchMap(sub -> observePurchase(activity));
        }
        else {
            // Non-trial branch: takes the first paid flag; if paid, asks whether the trial is
            // eligible, otherwise uses false. Example: unpaid gives false and goes straight to
            // observePurchase; paid with eligible true shows the sign-up screen and emits null
            // instead.
            purchase =
                    userService
                            .fetchOwnProfile()
                            .compose(Result.getOrThrow())
                            .map(OwnProfile::hasPaidSubscription)
                            .take(1)
                            .switchMap(sub -> sub ?
                                    contentSource.observeTrialEligible()
                                            .compose(Result.getOrThrow()) :
                                    Observable.just(false))
                            .switchMap(isGoogle -> {
                                if (isGoogle) {
                                    analytics.logStream(LogStream.USER, "APP_PREMIUMPURCHASE_SIGNINREQUIRED");
                                    preferences.showSignUpScreen(PresentedSignInSignUp.SIGN_UP, false, true, false, null);
                                    // The null stands for no confirmation, so the doOnNext below
                                    // logs it as a cancel.
                                    return Observable.just(null);
                                }
                                return observePurchase(activity);
                            })
                            .doOnNext(confirmation -> {
                                // Each emission, a confirmation or null, is logged and then opens
                                // the trial-upgrade feature.
                                analytics.logStream(LogStream.USER, confirmation != null ? "APP_PREMIUMPURCHASE_BOUGHT" : "APP_PREMIUMPURCHASE_CANCEL");
                                upgradeTracker.openFeature("ftu_upgrade_from_trial");
                            });
        }
        // Progress is true for exactly the subscription lifetime of the flow, the sign-up case
        // included; the error factory rebuilds the same flow with the same arguments.
        return purchase
                .doOnSubscribe(() -> setPurchasing(true))
                .doOnUnsubscribe(() -> setPurchasing(false))
                .compose(bindDefaultErrors(() -> observePurchaseFlow(activity, isTrial)))
                .observeOn(scheduler.getMainScheduler());
    }

    /**
     * Supplies a page for features
     *
     * @param position The position of the page is being requested
     * @return The viewModel for the feature
     */
    public FeatureSlot getPage(int position) {
        // SparseArray.get returns null for an absent key, so position 3 gives null while the flag
        // is set, as does any position outside 0 to 3.
        return pages.get(position);
    }

    /**
     * Observes the number of pages contained
     *
     * @return An observable that pushes the page count
     */
    public Observable<Integer> observePageCount() {
        // Emits the constant once and completes.
        return Observable.just(PAGE_COUNT);
    }

    @Override
    public Action0 getDefaultAction() {
        return onClose;
    }

    /**
     * Resets and signs out the user
     */
    public void signOut() {
        sessionManager.clearSession();
    }

    /**
     * Identity used by IdentityBooleanFunc; as a filter predicate it keeps only true values.
     */
    public static Boolean passThrough(Boolean b) {
        return b;
    }
}
