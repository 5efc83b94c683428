/*
 * Routes the app's navigation requests to activity launches, pushed windows, bottom popups,
 * dialogs and notification PendingIntents, choosing per device (TV or not), kids mode and
 * restricted mode. Application lifecycle callbacks keep currentContext and currentActivity
 * pointing at the resumed activity and clear them on pause. UI requests made with no resumed
 * BaseActivity are queued in pendingActions and replayed on the next resume. Two flags, once set,
 * block every guarded launch until reset. On construction and on each resume, a premium check is
 * restarted that either forces a sign-out or opens the premium flow.
 */
package app.audio.aac;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.activity.AppNoLongerAvailableActivity;
import live.hatch.activity.ConfirmByTypingFragment;
import live.hatch.activity.ItemDetailsActivity;
import live.hatch.activity.SettingsFragment;
import live.hatch.activity.VersionMismatchActivity;
import live.hatch.activity.WindowType;
import live.hatch.activity.account.DocomoAccountSignInActivity;
import live.hatch.activity.account.DocomoAccountSignInTvActivity;
import live.hatch.activity.account.DocomoAccountSignOutActivity;
import live.hatch.activity.account.DocomoAccountSignOutTvActivity;
import live.hatch.activity.competition.CompetitionCreateDeviceGroupFragment;
import live.hatch.activity.competition.CompetitionDetailsActivity;
import live.hatch.activity.competition.CompetitionDeviceGroupJoinFragment;
import live.hatch.activity.competition.CompetitionEditorActivity;
import live.hatch.activity.competition.CompetitionManagerActivity;
import live.hatch.activity.competition.CompetitionManagerDetailsActivity;
import live.hatch.activity.competition.CompetitionManagerLeaderboardActivity;
import live.hatch.activity.competition.CompetitionPasscodeFragment;
import live.hatch.activity.competition.TournamentStageSpectatorActivity;
import live.hatch.activity.controller.ControllerPairingActivity;
import live.hatch.activity.ftu.FtuActivity;
import live.hatch.activity.ftu.FtuTvActivity;
import live.hatch.activity.ftu.overlay.ConfirmationDialog;
import live.hatch.activity.ftu.overlay.PremiumUnavailableOverlay;
import live.hatch.activity.hatchedit.EditHatchFragment;
import live.hatch.activity.kioskmode.KioskModeActivity;
import live.hatch.activity.multiplayer.DismissableErrorDialog;
import live.hatch.activity.multiplayer.GameModeSelectFragment;
import live.hatch.activity.multiplayer.GroupMemberManagerFragment;
import live.hatch.activity.multiplayer.InviteToGroupPopupFragment;
import live.hatch.activity.multiplayer.KickedFromGroupFragment;
import live.hatch.activity.multiplayer.MatchmakingFragment;
import live.hatch.activity.multiplayer.MultiplayerGameFinishedFragment;
import live.hatch.activity.premium.PremiumPurchaseActivity;
import live.hatch.activity.premium.PremiumPurchaseOptInActivity;
import live.hatch.activity.premium.PremiumPurchaseOptInTvActivity;
import live.hatch.activity.premium.PremiumPurchaseSinglePageFragment;
import live.hatch.activity.premium.PremiumPurchaseTvActivity;
import live.hatch.activity.ranking.GameLeaderboardFragment;
import live.hatch.activity.relationship.ExistingContactsHubFragment;
import live.hatch.activity.relationship.FriendsHubFragment;
import live.hatch.activity.relationship.NotificationCenterFragment;
import live.hatch.activity.relationship.ProfileActivity;
import live.hatch.activity.relationship.ReportProfileFragment;
import live.hatch.activity.social.CommentsFragment;
import live.hatch.activity.tv.ConfirmByTypingActivity;
import live.hatch.activity.tv.RecommendationDetailsActivity;
import live.hatch.activity.tv.RoomsTvActivity;
import live.hatch.backgroundservice.FriendRequestAnswerService;
import live.hatch.data.LogStream;
import live.hatch.data.authentication.AuthenticationErrorCause;
import live.hatch.data.authentication.AuthenticationProviderType;
import live.hatch.data.gamesession.GameSession;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.ranking.LeaderboardMode;
import live.hatch.data.signin.SignOutReason;
import live.hatch.gameclient.GameActivity;
import live.hatch.kids.activity.MainActivity;
import live.hatch.service.IUserDataService;
import live.hatch.view.competition.CompetitionAvailableBottomPopup;
import live.hatch.view.competition.league.CompetitionEndedDialog;
import live.hatch.view.control.dialog.DataUsageWarningDialogView;
import live.hatch.view.control.dialog.MicRationaleDialog;
import live.hatch.view.control.dialog.Warning5GDialogView;
import live.hatch.view.gamefeedback.GameFeedbackView;
import live.hatch.view.multiplayer.ExpandedMultiplayerGroupOverlay;
import live.hatch.view.multiplayer.LeaveGroupForSinglePlayerDialog;
import live.hatch.view.multiplayer.LeaveMultiplayerQueueForSingleplayerDialog;
import live.hatch.view.multiplayer.WaitStartBottomPopup;
import live.hatch.view.signin.SignInPopupDialog;
import live.hatch.viewmodel.signin.PresentedAuthOptions;
import live.hatch.viewmodel.signin.PresentedSignInSignUp;
import live.hatch.activity.competition.DeviceJoinGameStageActivity;

import app.core.DebugFlags;
import app.analytics.LogStreamInfo;
import app.auth.ProviderAuthData;
import app.config.AppConfigs;
import app.competition.data.Competition;
import app.competition.data.StageDeviceGroup;
import app.game.OngoingGame;
import app.multiplayer.group.GameModeReference;
import app.hatch.model.Post;
import app.linking.token.OwnProfile;
import app.rx.GameEvent;
import app.account.action.ActivityCallback;
import app.core.model.callback.ActivityLaunchAction;
import app.core.model.callback.MicPermissionAction;
import app.account.action.AppAction;
import app.result.Result;
import app.presenter.ActivityGateway;
import app.presenter.CompetitionRepository;
import app.presenter.GameSessionProvider;
import app.presenter.ShellNavigator;
import app.presenter.EventLogger;
import app.model.Mergeable;
import app.presenter.SchedulerProvider;
import app.presenter.VersionProvider;
import app.presenter.PurchaseSource;
import app.signin.auth.AuthController;
import app.activity.BaseActivity;
import app.activity.CloseableFragment;
import app.invite.MatchmakingDisconnectDialog;
import app.relationship.FollowersFragment;
import app.likedby.HatchLikedByFragment;
import app.likedby.ItemLikedByFragment;
import app.util.DeviceInfo;
import app.util.ListUtil;
import app.util.RxUtils;
import app.util.TextUtils2;
import app.util.UriUtil;
import q.a.v3.overlay.BottomSheetFragment;
import live.hatch.activity.DoubleButtonDialog;

import rx.Observable;
import rx.Single;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

/**
 * Rx work is attached through the inherited delegate: the ready-screen gates, deferred sign-out
 * handling, the premium check and competition lookups all subscribe through it rather than holding
 * their own subscriptions, apart from the premium check, which is also kept in
 * premiumSubscription.
 */
public class NavigationService extends DelegatingLifecycle implements ShellNavigator {

    public static final String TAG = "NavigationService";
    /**
     * Read for isSignedIn in the premium check and used for the forced sign-out when premium is
     * required but not available.
     */
    public final AuthController authManager;
    /**
     * Its observeReady stream gates the version-mismatch and app-unavailable screens, and its
     * observeCreated stream gates deferred sign-out handling.
     */
    public final ActivityGateway dataProvider;
    /**
     * Fallback context for launches made while no activity is resumed; launches from it also get
     * FLAG_ACTIVITY_NEW_TASK, which Android needs when starting an activity outside an activity
     * context.
     */
    public final Context appContext;

    /**
     * Only getVersion is read, and its result is passed into the game intents built by
     * createShareIntent and showGameReady.
     */
    public final VersionProvider userProfile;
    /**
     * Source of the user's competitions for an item, read once per lookup through
     * fetchCompetitions.
     */
    public final CompetitionRepository competitionRepository;
    /**
     * Supplies the main scheduler on which every subscription result in this class is delivered
     * before it touches UI.
     */
    public final SchedulerProvider schedulers;

    // Actions queued while no activity is resumed; run on the next resume.
    public final List<Action0> pendingActions = new ArrayList<>(1);

    /**
     * Sends both HashtagNavigator callbacks back into this service: onNavigate opens the edit
     * fragment through showTwoLine, and launch goes through startActivityGuarded, so
     * hashtag-driven launches are blocked by the same pending-screen flags as every other guarded
     * launch.
     */
    public final HashtagNavigator hatchRouter = new HashtagNavigator() {
        @Override
        public void onNavigate(String label, String hashtag) {
            showTwoLine(label, hashtag);
        }

        @Override
        public void launch(Func1<Context, Intent> factory) {
            startActivityGuarded(factory);
        }
    };

    /**
     * The resumed activity of any type, or null between a pause and the next resume;
     * startActivityNow and startActivityWithBackStack fall back to appContext when it is null.
     */
    public Context currentContext;
    /**
     * Non-null only while a BaseActivity is resumed; a resumed activity of any other type sets it
     * to null, so popup and window requests made then are queued instead of being sent to an
     * activity that is no longer in front.
     */
    public BaseActivity<?> currentActivity;

    /**
     * Set through getAndSet in finishActivity so that only the first call schedules the
     * version-mismatch screen; showErrorScreen clears it. While it is set, startActivityGuarded
     * drops every request.
     */
    public final AtomicBoolean versionMismatchPending = new AtomicBoolean(false);
    /**
     * Same one-shot pattern for the app-unavailable screen: set in showLoginScreen and cleared in
     * resetView.
     */
    public final AtomicBoolean appUnavailablePending = new AtomicBoolean(false);
    /**
     * Null until showFeature installs a logger; most logging calls in this class check for null
     * first and are skipped while it is unset.
     */
    public EventLogger analytics = null;
    /**
     * Holds a sign-out that arrived with no BaseActivity resumed; it is consumed once at the next
     * resume, and a later reason overwrites one that has not been handled yet.
     */
    public SignOutReason pendingSignOutReason = null;
    /**
     * Set only by showPurchaseFlow; createShareIntent reads it to decide whether a share link
     * should resume the ongoing game.
     */
    public GameSessionProvider currentGameState = null;

    /**
     * Setting a new subscription on a SerialSubscription unsubscribes the previous one, so at most
     * one premium check is live at any time.
     */
    public final SerialSubscription premiumSubscription = new SerialSubscription();

    /**
     * Result of one premium evaluation. States that are not eligible are filtered out by the
     * premium check, so EMPTY, returned when the checkout options do not require premium, leads to
     * no action at all.
     */
    public static final class PremiumState {

        public static final PremiumState EMPTY = new PremiumState(false, false);
        public final boolean eligible;
        public final boolean hasAccess;

        public PremiumState(boolean eligible, boolean hasAccess) {
            this.eligible = eligible;
            this.hasAccess = hasAccess;
        }

        /**
         * The two getters are used as method references in the premium stream: getEligible as the
         * filter and getHasAccess as the mapped value.
         */
        public boolean getEligible() {
            return eligible;
        }

        public boolean getHasAccess() {
            return hasAccess;
        }
    }

    /**
     * Stores the dependencies, runs a first premium check and registers the lifecycle callbacks.
     * At that point currentActivity is still null, so the first check can only record a sign-out
     * reason; it cannot start a subscription.
     */
    public NavigationService(Application application, AuthController authManager, ActivityGateway dataProvider,
                             VersionProvider userProfile, CompetitionRepository 
                                     competitionRepository, SchedulerProvider schedulers) {
        this.authManager = authManager;
        this.dataProvider = dataProvider;
        // Only the application context is kept, so the service does not retain the Application
        // object it was given.
        this.appContext = application.getApplicationContext();
        this.userProfile = userProfile;
        this.competitionRepository = competitionRepository;
        this.schedulers = schedulers;

        // Runs before any activity is resumed. If the user is signed out, handleSignOut finds no
        // activity and stores SignOutReason.DEFAULT as pending, and that reason is then handled at
        // the first resume.
        refreshPremiumSubscription();
        // Only the resumed and paused callbacks do work; the rest are empty.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Set for every resumed activity, including ones that are not BaseActivity, so
                // launches can still use the activity as their context instead of appContext.
                setCurrentContext(activity);

                if (activity instanceof BaseActivity<?>) {
                    setCurrentActivity((BaseActivity<?>) activity);
                } else {
                    setCurrentActivity(null);
                }

                // The reason is cleared before handleSignOut runs, because handleSignOut stores a
                // reason again when currentActivity is null (a resumed non-BaseActivity). Clearing
                // afterwards would wipe that newly stored reason.
                if (getPendingSignOutReason() != null) {
                    SignOutReason signOutReason = getPendingSignOutReason();
                    setPendingSignOutReason(null);
                    handleSignOut(signOutReason);
                }

                // Restarts the premium check on every resume, so the new activity's window id and
                // overlay ability decide whether a check runs.
                recheckPremium();

                // The queue is flushed only when the resumed activity is a BaseActivity. The
                // queued lambdas re-enter methods that now see a non-null currentActivity, so they
                // act directly and do not append to the list while it is being iterated.
                if (getCurrentActivity() != null) {
                    for (Action0 actionNow : pendingActions) {
                        actionNow.call();
                    }

                    // Cleared only after every queued action has run; actions queued during a
                    // resume of a non-BaseActivity stay queued for a later resume.
                    pendingActions.clear();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Clearing both on pause makes requests that arrive between pause and the next
                // resume queue, or fall back to appContext, instead of targeting the paused
                // activity.
                setCurrentContext(null);
                setCurrentActivity(null);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private Context setCurrentContext(Context context) {
        currentContext = context;
        return context;
    }

    private BaseActivity<?> getCurrentActivity() {
        return currentActivity;
    }

    private BaseActivity<?> setCurrentActivity(BaseActivity<?> currentActivity) {
        this.currentActivity = currentActivity;
        return currentActivity;
    }

    private SignOutReason getPendingSignOutReason() {
        return pendingSignOutReason;
    }

    private SignOutReason setPendingSignOutReason(SignOutReason pendingSignOutReason) {
        this.pendingSignOutReason = pendingSignOutReason;
        return pendingSignOutReason;
    }

    private void recheckPremium() {
        refreshPremiumSubscription();
    }

    /**
     * Cancels any earlier check, then takes one of three paths: signed out, so sign-out is handled
     * with DEFAULT; signed in with a BaseActivity that can show an overlay, so a new check is
     * subscribed; or no check at all. Example: the user is not in-house, has no premium access,
     * and premium is required but not enabled gives PremiumState(true, false), which passes the
     * filter as false and forces a sign-out. With premium enabled it is (true, true), which emits
     * true and opens the premium flow.
     */
    private void refreshPremiumSubscription() {
        // Installing an empty subscription first means that the signed-out path and the no-overlay
        // path both leave no earlier check running.
        premiumSubscription.set(Subscriptions.empty());
        // Checked again on every resume, so a signed-out user gets handleSignOut(DEFAULT) each
        // time an activity comes to the front.
        if (!authManager.isSignedIn()) {
            handleSignOut(SignOutReason.DEFAULT);
        } else if (currentActivity != null && currentActivity.canShowOverlay()) {
            // Captured now, so the later decision uses the window this activity was launched with,
            // even if the check emits after the activity has changed.
            final int launchWindowId = currentActivity.getLaunchWindowId();
            final HatchApplication application = currentActivity.getHatchApp();
            // Without the application object there are no services to query, and no check is
            // started.
            if (application != null) {
                final IUserDataService service = application.getUserDataService();
                final PurchaseSource videoService = application.getVideoService();
                // Waits 2 seconds, then follows every checkout-options emission that carries data.
                // switchMap drops the profile stream of older options when new options arrive.
                // Only eligible states pass; each is reduced to its hasAccess flag and delivered
                // on the main scheduler.
                final Observable<Boolean> premiumState = Observable.timer(2, TimeUnit.SECONDS)
                        .switchMap(v -> videoService.observeCheckoutOptions()
                                .filter(Result::hasDataValue).map(Result::getData))
                        .switchMap(checkoutOptions -> {
                    // Only options that require premium consult the profile; any other options
                    // yield EMPTY, which the eligibility filter discards.
                    if (checkoutOptions.isPremiumRequired()) {
                        return buildPremiumState(service, checkoutOptions);
                    } else {
                        return Observable.just(PremiumState.EMPTY);
                    }
                }).filter(PremiumState::getEligible).map(PremiumState::getHasAccess).observeOn(schedulers.getMainScheduler());

                // combineLatest with a single-value stream pairs every access value with the
                // captured window id, and the resulting subscription replaces the empty one in the
                // serial holder.
                premiumSubscription.set(
                        delegate.subscribeObservableAction(Observable.combineLatest(premiumState, Observable.just(launchWindowId), Pair::create),
                                pair -> {
                                    boolean hasAccess = (Boolean) pair.first;
                                    int windowId = (Integer) pair.second;
                                    // Without access the user is signed out with
                                    // PREMIUM_REQUIRED_BUT_UNAVAILABLE, which handleSignOut later
                                    // turns into the premium-unavailable overlay when the activity
                                    // shows no action bar.
                                    if (!hasAccess) {
                                        authManager.forceSignOut(false, 
                                                SignOutReason.PREMIUM_REQUIRED_BUT_UNAVAILABLE);
                                    } else {
                                        // With access, isReturning is true only when the activity
                                        // was launched with the PREMIUM_FTU window. On phones
                                        // outside kids mode this stops applyState from relaunching
                                        // that same window.
                                        logPremiumFlow("SUBSCRIPTION_MISSING", null);
                                        applyState(true, null,
                                                windowId == WindowType.PREMIUM_FTU.getIntValue());
                                    }
                                })
                );
            }
        }
    }

    /**
     * Takes the first list only. getOrThrow turns a failed Result into an Rx error, and any error
     * is logged and replaced by an empty list, so the callback always receives a list, and an
     * error looks the same as having no competitions.
     */
    private Single<List<Competition>> fetchCompetitions(String itemId) {
        return competitionRepository.observeUserList(itemId).compose(Result.getOrThrow())
                .take(1).toSingle()
                .onErrorReturn(error -> {
                    Log.e(TAG, "Competition retrieval error", error);
                    return Collections.emptyList();
                })
                .observeOn(schedulers.getMainScheduler());
    }

    /**
     * Null both when no BaseActivity is resumed and when the activity shows no bottom popup.
     */
    private BottomSheetFragment<?> getCurrentPopup() {
        if (currentActivity == null) {
            return null;
        } else {
            return currentActivity.getBottomPopup();
        }
    }

    private void logItemAnalytics(ItemDetails item, String eventName, Map<String, String> itemContext) {
        if (analytics != null || eventName == null) {
            Map<String, String> context;
            // Without a caller context the map holds only itemId. Otherwise a copy is made so the
            // caller's map is not modified, and the copy's itemId entry overrides any itemId the
            // caller passed.
            if (itemContext == null) {
                context = Collections.singletonMap("itemId", item.getItemId());
            } else {
                HashMap<String, String> contextCopy = new HashMap<>(itemContext);
                contextCopy.put("itemId", item.getItemId());
                context = contextCopy;
            }
            item.getName();
            analytics.logStreamWithContext(LogStream.USER, eventName, context);
        } else {
            Log.e(TAG, "No backend analytics or key");
        }
    }

    /**
     * Emits one state per profile update that carries data. Eligible means the profile is neither
     * in-house nor already has premium access. hasAccess means premium is enabled in the checkout
     * options or the profile has access. A state that passes the eligibility filter never has
     * profile access, so its hasAccess equals checkoutOptions.isPremiumEnabled(). Example: an
     * in-house profile gives eligible=false and is dropped downstream.
     */
    public static Observable<PremiumState> buildPremiumState(IUserDataService siteRepository, AppConfigs checkoutOptions) {
        return siteRepository.observeOwnProfile()
                .filter(Result::hasDataValue)
                .map(Result::getData)
                .doOnNext(item -> item.isInhouse())
                .map(item -> {
                    return new PremiumState(!item.isInhouse() && !item.hasPremiumAccess(), 
                            checkoutOptions.isPremiumEnabled() || item.hasPremiumAccess());
                });
    }

    @Override
    public void logPremiumFlow(String context, Map<String, String> metadata) {
        if (analytics != null) {
            HashMap<String, String> eventContext = new HashMap<>(2);
            eventContext.put("context", context);

            if (metadata != null) {
                eventContext.putAll(metadata);
            }

            analytics.logStreamWithContext(LogStream.USER, "APP_OPEN_PREMIUMFLOW", eventContext);
        }

    }

    /**
     * The queued lambda reads currentActivity when the queue is flushed, so the popup goes to
     * whichever BaseActivity resumes next, not the one that was in front at request time.
     */
    private void showPopupWhenReady(BottomSheetFragment<?> fragment) {
        if (currentActivity == null) {
            pendingActions.add(
                    () -> currentActivity.showPopup(fragment)
            );
        } else {
            currentActivity.showPopup(fragment);
        }
    }

    /**
     * With forceClearBackStack the details screen is started on top of a fresh main-activity
     * parent (kids or standard variant, chosen when the task stack is built), so Back leads to the
     * main screen. Otherwise it is a single guarded launch. The back-stack path goes through
     * startActivityWithBackStack, which does not check the pending-screen flags.
     */
    private void openItemDetails(String itemId, String itemVersionId, String fromTitleId,
                                 boolean forceClearBackStack) {
        if (forceClearBackStack) {
            startActivityWithBackStack(
                    context -> ItemDetailsActivity.createIntent(context, itemId, itemVersionId),
                    context -> {
                        if (DebugFlags.isKidsMode()) {
                            return MainActivity.createBaseIntent(context);
                        } else {
                            return live.hatch.activity.MainActivity.createBaseIntent(
                                    context);
                        }
                    }
            );
        } else {
            startActivityGuarded(
                    context -> ItemDetailsActivity.createIntent(context, itemId, itemVersionId)
            );
        }
    }

    /**
     * Logs APP_SELECTGAME with the item id merged into the caller's context before opening the
     * details screen.
     */
    private void selectGame(ItemDetails item, boolean forceClearBackStack, Map<String, String> itemContext) {
        logItemAnalytics(item, "APP_SELECTGAME", itemContext);
        openItemDetails(item.getItemId(), item.getItemVersionId(), item.getName(),
                forceClearBackStack);
    }

    /**
     * Goes through showNotice with a null context, so the fragment is pushed as a window, or
     * queued until a BaseActivity resumes.
     */
    private void showFragment(CloseableFragment<?> fragment, String analyticsName) {
        showNotice(fragment, analyticsName, null);
    }

    /**
     * Unlike showNotice, this uses replaceWindow, so the fragment replaces the current window
     * instead of being stacked on it; the queued lambda re-enters this method and reads
     * currentActivity at flush time.
     */
    private void showFragmentWhenReady(CloseableFragment<?> fragment) {
        if (currentActivity == null) {
            pendingActions.add(
                    () -> showFragmentWhenReady(fragment)
            );
        } else {
            currentActivity.replaceWindow(fragment, false);
        }
    }

    /**
     * Builds the store intent with the flag passed as true and starts it without the
     * pending-screen guard. Any launch failure is logged and reported in a short toast, whose text
     * is picked by the store-flavour flag; the toast uses appContext because currentContext may be
     * null.
     */
    private void launchGooglePlay() {
        Intent launchIntent = 
                UriUtil.getStoreIntent(currentContext, "live.hatch", true);

        try {
            startActivityNow(context ->
                    launchIntent
            );
        } catch (Exception e) {
            Log.e(TAG, "Google play web launch error", e);
            Toast.makeText(appContext, DebugFlags.isGalaxyStore() ?
                    appContext.getString(R.string.galaxy_store_launch_failed) : 
                    appContext.getString(R.string.google_play_launch_failed), 
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null when neither the given activity nor the current one is available, or when it
     * has no content view, so callers must handle null. The dialog is created immediately, on call
     * and not on subscribe. The returned stream emits once when the user accepts.
     */
    private Observable<?> showDataUsageWarning(Func2<ViewGroup, Action0, DataUsageWarningDialogView> makeWarning, 
                                             BaseActivity<?> activity) {
        if (activity == null) {
            activity = currentActivity;
        }

        if (activity == null) {
            return null;
        } else {
            final ViewGroup rootView = activity.getContentView();
            if (rootView == null) {
                return null;
            } else {
                final BehaviorSubject<Object> acceptSubject = BehaviorSubject.create();
                // The lock makes the acceptance emission and the hasValue check in the unsubscribe
                // handler atomic, so a dialog the user has just accepted is not also dismissed by
                // a concurrent unsubscribe.
                final Object acceptLock = new Object();
                
                Action0 noticeAccept = () -> {
                    synchronized (acceptLock) {
                        acceptSubject.onNext(RxUtils.NO_VALUE);
                    }
                };
                
                // Held weakly so the returned stream does not keep the dialog view alive; if the
                // view has already been collected, the unsubscribe handler simply has nothing to
                // dismiss.
                WeakReference<DataUsageWarningDialogView> view = 
                        new WeakReference<>(makeWarning.call(rootView, noticeAccept));
                
                // Dismiss the dialog when unsubscribed before the user accepted it.
                return acceptSubject.take(1).doOnUnsubscribe(() -> {
                    synchronized (acceptLock) {
                        if (acceptSubject.hasValue()) {
                            return;
                        }
                    }

                    DataUsageWarningDialogView viewRef = view.get();
                    if (viewRef != null) {
                        viewRef.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Both intents are built from the same context, and TaskStackBuilder starts the parent first
     * with the child on top. The parent's own flags are overwritten with the fallback flags plus
     * the child's final flags. Example: with no resumed activity and a child carrying CLEAR_TOP,
     * the child becomes CLEAR_TOP|NEW_TASK and the parent gets exactly CLEAR_TOP|NEW_TASK too.
     */
    private void startActivityWithBackStack(Func1<Context, Intent> createChild, Func1<Context, Intent> createParent) {
        Context context = currentContext;
        int flags = 0;
        if (context == null) {
            context = appContext;
            flags = 0 | Intent.FLAG_ACTIVITY_NEW_TASK;
        }

        Intent child = createChild.call(context);
        child.setFlags(child.getFlags() | flags);
        Intent parent = createParent.call(context);
        parent.setFlags(flags | child.getFlags());
        TaskStackBuilder taskBuilder = TaskStackBuilder.create(context);
        taskBuilder.addNextIntent(parent);
        taskBuilder.addNextIntent(child);
        taskBuilder.startActivities();
    }

    /**
     * Shares its fragment with showToast and showMessage; only the second argument differs (1
     * here, 0 and 2 there).
     */
    @Override
    public void showErrorMessage(String message) {
        showFragment(ExistingContactsHubFragment.newInstance(message, 1), null);
    }

    /**
     * In restricted mode this does nothing, as do the other methods below with an empty restricted
     * branch. Otherwise the hub is started through the guarded launch.
     */
    @Override
    public void showFriendsHub(boolean isGroupEnabled, String inviteId) {
        if (DebugFlags.isRestricted()) {
        } else {
            startActivityGuarded(FriendsHubFragment::createIntent);
        }
    }

    /**
     * getAndSet makes this one-shot until resetView. The flag is set at once, so guarded launches
     * stop while the app waits for observeReady to report true. The screen is then started with
     * startActivityNow, because the guarded path would drop it on its own flag.
     */
    @Override
    public void showLoginScreen() {
        if (!appUnavailablePending.getAndSet(true)) {
            delegate.attachObservableAction(dataProvider.observeReady()
                            .filter(ready -> ready).take(1)
                            .observeOn(schedulers.getMainScheduler()),
                    x -> {
                        startActivityNow(AppNoLongerAvailableActivity::createIntent);
                    }
            );
        }
    }

    /**
     * Logs APP_SHOW_GAMERATING, with the descriptor recorded under the "sessionId" key, before
     * pushing the feedback view.
     */
    @Override
    public void showDialogWithOptions(String itemId, String itemName, String itemDescriptor, boolean supportsMultiplayer) {
        if (analytics != null) {
            analytics.logStreamWithContext(LogStream.USER, "APP_SHOW_GAMERATING", 
                    ListUtil.mapOf("itemId", itemId, "sessionId", itemDescriptor));
        }

        showPopup(GameFeedbackView.newInstance(itemId, itemName, itemDescriptor, supportsMultiplayer));
    }

    @Override
    public void openCompetitionManager() {
        startActivityGuarded(CompetitionManagerActivity::createIntent);
    }

    @Override
    public void openProfile(String relationshipId, String source, int memberStatus) {
        startActivityGuarded(context ->
                ProfileActivity.createIntent(context, relationshipId, source, memberStatus)
        );
    }

    /**
     * Picks the kids or standard main activity to build the notification PendingIntent, always
     * from appContext.
     */
    @Override
    public PendingIntent createNotificationIntent(Action1<Intent> intentInitializer, String recipientId) {
        if (DebugFlags.isKidsMode()) {
            return MainActivity.createActionPendingIntent(appContext, intentInitializer, recipientId);
        }
        return live.hatch.activity.MainActivity.createActionPendingIntent(appContext, intentInitializer, recipientId);
    }

    /**
     * Logs APP_OPEN_ADDTOGROUP, then replaces the current window with the invite fragment, or
     * queues that until a BaseActivity resumes.
     */
    @Override
    public void openAddToGroup(int location, int mode) {
        if (analytics != null) {
            analytics.logStream(LogStream.USER, "APP_OPEN_ADDTOGROUP");
        }
        showFragmentWhenReady(InviteToGroupPopupFragment.newInstance(location, mode));
    }

    /**
     * The caller's metadata is logged unchanged as the event context.
     */
    @Override
    public void openLeaderboard(String boardId, GameEvent mode, boolean isVictory, LeaderboardMode leaderboardMode, Map<String, String> analyticsMetadata) {
        if (analytics != null) {
            analytics.logStreamWithContext(LogStream.USER, "APP_SHOW_FULLLEADERBOARD", analyticsMetadata);
        }

        showPopup(GameLeaderboardFragment.newInstance(boardId, mode, isVictory, leaderboardMode));
    }

    /**
     * Shows the data-usage warning at once. The result emits when the user agrees and is null when
     * there is no activity or content view to attach the dialog to.
     */
    @Override
    public Observable<?> observeActivityResult(BaseActivity<?> activity, int requestCode) {
        return showDataUsageWarning((viewGroup, onAgreed) ->
                DataUsageWarningDialogView.show(viewGroup, onAgreed, requestCode), activity);
    }

    /**
     * Does not navigate; it only records the provider for createShareIntent to read.
     */
    @Override
    public void showPurchaseFlow(GameSessionProvider provider) {
        currentGameState = provider;
    }

    /**
     * The arguments shift position: isPostEngagement becomes showSignUpScreen's canClose,
     * isLoggedIn becomes shouldShowTerms, and showSignUpScreen's own isLoggedIn is fixed to false.
     * Sign-in is shown with every auth option.
     */
    @Override
    public void showRatingPrompt(boolean isPostEngagement, boolean isLoggedIn, AppAction signUpSource) {
        showSignUpScreen(PresentedSignInSignUp.SIGN_IN, false, isPostEngagement, isLoggedIn, signUpSource);
    }

    /**
     * Pushes a new settings window, or queues it until a BaseActivity resumes.
     */
    @Override
    public void openScreen(String tabId) {
        showNotice(SettingsFragment.newInstance(), tabId, null);
    }

    /**
     * Started from appContext, which is why FLAG_ACTIVITY_NEW_TASK is needed. The launch bypasses
     * the pending-screen guard, and startActivity throws ActivityNotFoundException if no app
     * handles the configured URI.
     */
    @Override
    public void closeApp() {
        Intent intent = new Intent("android.intent.action.VIEW", 
                Uri.parse(appContext.getString(R.string.config_store_uri)))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        appContext.startActivity(intent);
    }

    /**
     * On TV the confirm-by-typing activity is launched without the resource id; elsewhere the
     * in-app confirm fragment receives it.
     */
    @Override
    public void openUrl(String resourceId) {
        if (DeviceInfo.isTv(appContext)) {
            startActivityGuarded(ConfirmByTypingActivity::deleteProfileIntent);
        } else {
            showFragment(ConfirmByTypingFragment.newDeleteInstance(appContext, resourceId), null);
        }
    }

    @Override
    public void openCompetitionLeaderboard(String leaderboardId, String competitionId) {
        startActivityGuarded(context ->
                CompetitionManagerLeaderboardActivity.createStartIntent(context, leaderboardId, competitionId)
        );
    }

    /**
     * Does nothing in restricted mode; otherwise starts the controller intent for the given
     * session, item, user and competition.
     */
    @Override
    public void openGameLobby(GameSession gameData, ItemDetails item, String competitionId, String userId) {
        if (DebugFlags.isRestricted()) {

        } else {
            startActivityGuarded(context ->
                    GameActivity.createControllerIntent(context, gameData, item, userId, competitionId));
        }
    }

    /**
     * The same one-shot pattern as showLoginScreen, guarded by versionMismatchPending and cleared
     * by showErrorScreen; once observeReady reports true, the mismatch screen is started
     * unguarded.
     */
    @Override
    public void finishActivity() {
        if (!versionMismatchPending.getAndSet(true)) {
            delegate.attachObservableAction(dataProvider.observeReady()
                            .filter(ready -> ready).take(1)
                            .observeOn(schedulers.getMainScheduler()),
                    x -> {
                        startActivityNow(VersionMismatchActivity::newIntent);
                    }
            );
        }
    }

    /**
     * On both TV and other devices this launches FtuActivity with every auth argument passed
     * through.
     */
    @Override
    public void startSignIn(boolean fromFtu, AuthenticationProviderType providerType, ProviderAuthData pendingAction,
                            String analyticsContext, OwnProfile kidSignupContext) {
        if (DebugFlags.isRestricted()) {
        } else {
            if (DeviceInfo.isTv(appContext)) {               
                startActivityGuarded(context ->
                        FtuActivity.createIntentWithAuth(context, fromFtu, providerType, 
                                pendingAction, analyticsContext, kidSignupContext)
                );
            } else {
                startActivityGuarded(context ->
                        FtuActivity.createIntentWithAuth(context, fromFtu, providerType, 
                                pendingAction, analyticsContext, kidSignupContext)
                );
            }

        }
    }

    /**
     * Shows the competition-ended dialog, which is given the dismiss callback.
     */
    @Override
    public void showProgress(ActivityCallback<?> onDismiss) {
        showPopup(CompetitionEndedDialog.newInstance(onDismiss));
    }

    @Override
    public PendingIntent createMainIntent(Action1<Intent> intentInitializer) {
        return NotificationCenterFragment.createPendingIntent(intentInitializer, appContext);
    }

    /**
     * With no BaseActivity resumed, the reason is stored for the next resume. With an action bar
     * shown: restricted mode opens kiosk mode; otherwise the sign-in flow opens with
     * AUTHENTICATION_REQUIRED and the current activity finishes. Without an action bar, only
     * PREMIUM_REQUIRED_BUT_UNAVAILABLE outside restricted mode acts, by showing the
     * premium-unavailable overlay. Any other reason does nothing.
     */
    @Override
    public void handleSignOut(SignOutReason reason) {
        if (currentActivity != null) {
            if (currentActivity.isActionBarShown()) {
                if (DebugFlags.isRestricted()) {
                    showOffline();
                } else {
                    showLogoutError(AuthenticationErrorCause.AUTHENTICATION_REQUIRED, reason);
                    currentActivity.finish();
                }
            } else if (reason == SignOutReason.PREMIUM_REQUIRED_BUT_UNAVAILABLE && 
                    !DebugFlags.isRestricted()) {
                hideLoading();
            }
        } else {
            pendingSignOutReason = reason;
        }
    }

    /**
     * Opens the standard main activity on the NO_ELIGIBLE_PROMOTION window with the final flag set
     * to true.
     */
    @Override
    public void restartApp() {
        startActivityGuarded(context ->
                live.hatch.activity.MainActivity.createIntentWithWindow(context, 
                        WindowType.NO_ELIGIBLE_PROMOTION, null, null, true)
        );
    }

    @Override
    public void openFriendsHub(FriendsHubFragment.OpenedView tab, String initialFilter) {
        if (DebugFlags.isRestricted()) {
        } else {
            showFragment(FriendsHubFragment.createWithView(tab, initialFilter, null), "contacts");
        }
    }

    /**
     * Skips the request when the current popup is already a wait-start popup for the same lobby.
     * Example: a popup for "A" is showing; a request for "A" does nothing, while a request for "B"
     * queues a new popup. lobbyId must be non-null because equals is called on it.
     */
    @Override
    public void showWaitStart(String lobbyId) {
        BottomSheetFragment<?> existingPopup = this.getCurrentPopup();
        if (!(existingPopup instanceof WaitStartBottomPopup)
                || !lobbyId.equals(((WaitStartBottomPopup) existingPopup).getLobbyId())) {
            showPopupWhenReady(WaitStartBottomPopup.newInstance(lobbyId));
        }
    }

    /**
     * TV gets the spectator view of the stage; other devices get the join-game-stage activity.
     */
    @Override
    public void openTournamentStage(Competition competition, ItemDetails item, StageDeviceGroup group) {
        if (DeviceInfo.isTv(appContext)) {           
            startActivityGuarded(context ->
                    TournamentStageSpectatorActivity.createIntent(context, competition, item, group));
        } else {           
            startActivityGuarded(context ->
                    DeviceJoinGameStageActivity.createIntent(context, competition, item, group));
        }
    }

    /**
     * Opens the friends hub on its MAIN view, with the message passed as the initial filter.
     */
    @Override
    public void showBanner(boolean isLoggedIn, String message) {
        if (DebugFlags.isRestricted()) {
        } else {
            showFragment(FriendsHubFragment.createWithView(FriendsHubFragment.OpenedView.MAIN,
                    message, null), "contacts");
        }
    }

    /**
     * Restricted mode builds a PendingIntent that only resumes the main activity; otherwise it
     * targets settings with the caller's initializer.
     */
    @Override
    public PendingIntent createSettingsIntent(Action1<Intent> intentInitializer) {
        if (DebugFlags.isRestricted()) {
            return live.hatch.activity.MainActivity.createPendingIntent(appContext,
                    live.hatch.activity.MainActivity.createResumeIntent(appContext));
        } else {
            return SettingsFragment.createPendingIntent(appContext, intentInitializer);
        }
    }

    @Override
    public void openWebPage(String command, Map<String, String> params) {
        this.openWebView(command, params, null);
    }

    /**
     * Logs on the anonymous stream, since sign-in options are shown before identity is known, then
     * shows the dialog as a bottom popup or queues it.
     */
    @Override
    public void showSignInOptions(PresentedSignInSignUp presentation, boolean isLoggedIn, boolean canClose, 
                                   boolean shouldShowTerms, PresentedAuthOptions options, AppAction signUpSource) {
        if (DebugFlags.isRestricted()) {
        } else {
            if (analytics != null) {
                analytics.logStream(LogStream.ANON, "APP_OPEN_SIGNINOPTIONS");
            }

            bindViewModel(SignInPopupDialog.newInstance(presentation, 
                    isLoggedIn, canClose, shouldShowTerms, options, signUpSource));
        }
    }

    /**
     * result is used as the request code. Only the phone branch copies payload extras into the
     * intent; the TV intent is built with a null payload.
     */
    @Override
    public void handleActivityResult(Activity activity, int result, boolean hasSubscription, 
                                     int errorCode, Bundle payload) {
        if (DebugFlags.isRestricted()) {
        } else {
            if (DeviceInfo.isTv(appContext)) {
                activity.startActivityForResult(FtuTvActivity.createIntentWithOptions(
                        activity, false, false, hasSubscription, errorCode, null), result);
            } else {
                Intent intent = FtuActivity.createIntentWithOptions(activity, 
                        false, false, hasSubscription, errorCode, null);
                if (payload != null) {
                    intent.putExtras(payload);
                }

                activity.startActivityForResult(intent, result);
            }
        }
    }

    @Override
    public PendingIntent createProfileIntent(Action1<Intent> intentInitializer, String itemId) {
        return ItemDetailsActivity.createActionPendingIntent(appContext, itemId, intentInitializer);
    }

    /**
     * Always offers every auth option, PresentedAuthOptions.ALL.
     */
    @Override
    public void showSignUpScreen(PresentedSignInSignUp presentation, boolean isLoggedIn, boolean canClose, 
                                  boolean shouldShowTerms, AppAction signUpSource) {
        showSignInOptions(presentation, isLoggedIn, canClose, shouldShowTerms, PresentedAuthOptions.ALL, signUpSource);
    }

    @Override
    public void showToast(String message) {
        showFragment(ExistingContactsHubFragment.newInstance(message, 0), null);
    }

    @Override
    public PendingIntent createFriendIntent(Action1<Intent> intentInitializer, String recipientId) {
        return HatchLikedByFragment.createLaunchIntent(intentInitializer, appContext, recipientId);
    }

    @Override
    public void showPasscode() {
        showPopup(CompetitionPasscodeFragment.newInstance());
    }

    @Override
    public PendingIntent createGameIntent(Action1<Intent> intentInitializer, String action, String recipientId) {
        return CommentsFragment.createPendingIntent(intentInitializer, appContext, action, recipientId);
    }

    /**
     * The store intent is started in its own document and task with no history. If starting it
     * throws, the method falls back to the other store launch, which builds the intent with its
     * flag fixed to true and handles its own failure with a toast.
     */
    @Override
    public void showHome() {
        if (DebugFlags.isRestricted()) {
        } else {
            Intent launchIntent = UriUtil.getStoreIntent(currentContext, "live.hatch", DebugFlags.isGalaxyStore());
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

            try {
                startActivityNow(context ->
                        launchIntent
                );
            } catch (Exception e) {
                Log.e(TAG, "Store launch error", e);
                this.launchGooglePlay();
            }
        }
    }

    /**
     * Logs APP_EXPAND_MULTIPLAYERGROUP, then pushes the expanded group overlay.
     */
    @Override
    public void showExpandedGroup(GameModeReference gameMode, GameEvent returnTarget) {
        if (analytics != null) {
            analytics.logStream(LogStream.USER, "APP_EXPAND_MULTIPLAYERGROUP");
        }

        this.showPopup(ExpandedMultiplayerGroupOverlay.newInstance(gameMode, returnTarget));
    }

    /**
     * Starts the account sign-in activity (the TV variant on TV) for a result under the caller's
     * request code; showExplanation is passed to the intent.
     */
    @Override
    public void requestPermissions(Activity activity, int requestCode, boolean showExplanation) {
        if (DebugFlags.isRestricted()) {
        } else {
            if (DeviceInfo.isTv(appContext)) {
                activity.startActivityForResult(
                        DocomoAccountSignInTvActivity.createIntent(activity, showExplanation), requestCode);
            } else {
                activity.startActivityForResult(
                        DocomoAccountSignInActivity.createIntent(activity, showExplanation), requestCode);
            }

        }
    }

    /**
     * The central path for windows. With no BaseActivity resumed, a re-call is queued, so the
     * fragment is pushed on whichever BaseActivity resumes next. Otherwise it is pushed with the
     * given context and a null second argument.
     */
    @Override
    public void showNotice(final CloseableFragment<?> fragment, final String tabId, final String context) {
        if (currentActivity == null) {
            pendingActions.add(
                    () -> showNotice(fragment, tabId, context)
            );
        } else {
            currentActivity.pushWindowWithArgs(fragment, null, context);
        }
    }

    @Override
    public void showKickedFromGroup(String gameModeId) {
        showPopup(KickedFromGroupFragment.newInstance(gameModeId));
    }

    /**
     * Uses the dialog's default button texts by passing null for both.
     */
    @Override
    public void showConfirmDialog(CharSequence title, CharSequence message, Action0 onAccept, Action0 onReject) {
        this.showDetailedDialog(title, message, 
                onAccept, onReject, null, null);
    }

    @Override
    public void showComments(String itemId) {
        showFragment(CommentsFragment.newInstance(itemId), null);
    }

    /**
     * Replaces the current window, or queues the replacement.
     */
    @Override
    public void showGroupMemberManager(String leaderId, String gameModeId) {
        showFragmentWhenReady(GroupMemberManagerFragment.newInstance(leaderId, gameModeId));
    }

    // Skipped while the version-mismatch or app-unavailable screen is pending.
    public void startActivityGuarded(Func1<Context, Intent> factory) {
        if (versionMismatchPending.get()) {

        } else if (appUnavailablePending.get()) {

        } else {
            startActivityNow(factory);
        }
    }

    /**
     * Opens the sign-in flow with the error and a null sign-out reason.
     */
    @Override
    public void showAuthError(AuthenticationErrorCause error) {
        if (DebugFlags.isRestricted()) {
        } else {
            showLogoutError(error, null);
        }
    }

    /**
     * Resumes the ongoing game only when its getGameModeSize value equals itemId and its event id
     * equals competitionId; Objects.equals lets a null competitionId match a game with no event.
     * Example: competitionId null and event id null gives the game intent. Otherwise a null
     * competitionId gives an item-details intent and a non-null one gives a competition-details
     * intent.
     */
    @Override
    public PendingIntent createShareIntent(Action1<Intent> intentInitializer, 
                                           String itemId, String itemVersionId, 
                                           String competitionId, String analyticsContext, 
                                           LogStreamInfo logStreamInfo) {
        if (currentGameState != null) {
            Pair<OngoingGame, GameSession> gameSession = currentGameState.getGameSession();
            OngoingGame ongoingGame = gameSession.first;
            String message = "Should immediately launch item? Ongoing game: " + ongoingGame;
            if (ongoingGame != null && ongoingGame.getGameModeSize() != null && 
                    ongoingGame.getGameModeSize().equals(itemId) && 
                    Objects.equals(ongoingGame.getGameEventId(), competitionId)) {

                String version = userProfile.getVersion();
                return GameActivity.createGamePendingIntent(appContext, ongoingGame, 
                        gameSession.second, intentInitializer, logStreamInfo, version);
            }
        }

        if (competitionId == null) {
            return ItemDetailsActivity.createStartPendingIntent(appContext, itemId, itemVersionId, 
                    analyticsContext, intentInitializer, logStreamInfo);
        } else {
            return CompetitionDetailsActivity.createPendingIntent(appContext, itemId, itemVersionId, 
                    competitionId, intentInitializer, logStreamInfo);
        }
    }

    /**
     * Ends in showSignUpScreen(SIGN_IN, false, true, false, source): closable, without terms. The
     * message is not shown.
     */
    @Override
    public void showSignInPrompt(String message, AppAction signUpSource) {
        this.showSignInWithCallback(true, signUpSource);
    }

    /**
     * The unguarded launcher, used directly by the pending-screen gates and the store launches.
     * The caller's intent flags are kept by OR-ing them with the fallback flag.
     */
    public void startActivityNow(Func1<Context, Intent> factory) {
        Context context = currentContext;
        int flags = 0;
        if (context == null) {
            context = appContext;
            flags = 0 | Intent.FLAG_ACTIVITY_NEW_TASK;
        }

        Intent intent = factory.call(context);
        
        intent.setFlags(flags | intent.getFlags());
        context.startActivity(intent);
    }

    /**
     * Does nothing in restricted mode. TV and kids mode start purchase activities through the
     * given function objects, and only then are returning users still sent there. On other devices
     * the PREMIUM_FTU window opens only when isReturning is false, with savedState passed along.
     */
    @Override
    public void applyState(final boolean hasSubscription, final Bundle savedState, 
                           final boolean isReturning) {
        if (DebugFlags.isRestricted()) {
        } else {
            if (DeviceInfo.isTv(this.appContext)) {               
                startActivityGuarded(new PremiumPurchaseCaller(hasSubscription));
            } else if (DebugFlags.isKidsMode()) {               
                startActivityGuarded(new PremiumPurchaseFunc(hasSubscription));
            } else if (!isReturning) {                
                startActivityGuarded(context ->
                        live.hatch.activity.MainActivity.createIntentWithWindow(context, WindowType.PREMIUM_FTU, 
                                savedState, null, true)
                );
            }

        }
    }

    /**
     * Forwards to restoreState with errorCode 10 and no payload; isEnabled is passed as
     * hasSubscription.
     */
    @Override
    public void setLoading(boolean isEnabled) {
        this.restoreState(isEnabled, 10, null);
    }

    @Override
    public void showLeaveQueue(ItemDetails item, GameEvent returnTarget) {
        this.showPopup(LeaveMultiplayerQueueForSingleplayerDialog.newInstance(item, returnTarget));
    }

    /**
     * Not queued: with no BaseActivity or no content view the dialog is silently skipped, and
     * neither callback ever runs.
     */
    @Override
    public void showDetailedDialog(CharSequence title, CharSequence message,
                                   Action0 onAgreed, Action0 onCancelled, CharSequence buttonAccept, CharSequence buttonCancel) {
        if (currentActivity != null) {
            ViewGroup attachTo = currentActivity.getContentView();
            if (attachTo != null) {
                ConfirmationDialog.createDialogWithButtonTexts(attachTo, title, message, 
                        onAgreed, onCancelled, currentActivity.getContentView(), buttonAccept, buttonCancel);
            }
        }

    }

    @Override
    public void showSnackbar(String message) {
        this.showFragment(ItemLikedByFragment.newInstance(message), null);
    }

    /**
     * Clearing the flag lets guarded launches run again and lets a later finishActivity schedule
     * the mismatch screen once more.
     */
    @Override
    public void showErrorScreen() {
        versionMismatchPending.set(false);
    }

    /**
     * When pending, handleSignOut runs on every observeCreated emission; unlike the ready gates
     * there is no take(1). Otherwise it runs once through RxUtils on the main scheduler.
     */
    @Override
    public void onSignOutChanged(boolean isPending, SignOutReason reason) {
        if (isPending) {
            delegate.attachObservable(dataProvider.observeCreated()
                            .observeOn(schedulers.getMainScheduler()),
                    x ->
                            handleSignOut(reason)
            );
        } else {
            RxUtils.runOnSubscriber(delegate, schedulers.getMainScheduler(), 
                    () -> handleSignOut(reason));
        }

    }

    /**
     * Starts the premium opt-in activity, the TV variant when currentContext is a TV device.
     */
    @Override
    public void clearBackStack() {
        if (DeviceInfo.isTv(currentContext)) {            
            startActivityGuarded(PremiumPurchaseOptInTvActivity::createIntent);
        } else {            
            startActivityGuarded(PremiumPurchaseOptInActivity::createIntent);
        }
    }

    @Override
    public void showMatchmaking(GameModeReference gameMode, GameEvent returnTarget, int availableSlots) {
        this.showPopup(MatchmakingFragment.newInstance(gameMode, returnTarget, availableSlots));
    }

    /**
     * The route token is logged only when it is not blank; otherwise the context is null. When
     * isLoaded is true, pairing opens on top of a main-activity parent (kids or standard); when
     * false, it is a single guarded launch.
     */
    @Override
    public void setStatus(boolean isLoaded, String routeToken) {
        if (analytics != null) {
            Map<String, String> context = TextUtils2.isNotBlank(routeToken) ? 
                    Collections.singletonMap("context", routeToken) : null;
            analytics.logStreamWithContext(LogStream.USER, "APP_OPEN_CONTROLLERPAIRING", context);
        }

        if (isLoaded) {
            if (DebugFlags.isKidsMode()) {
                startActivityWithBackStack(ControllerPairingActivity::createIntent, MainActivity::createBaseIntent);
            } else {
                startActivityWithBackStack(ControllerPairingActivity::createIntent, 
                        live.hatch.activity.MainActivity::createBaseIntent);
            }
        } else {            
            startActivityGuarded(ControllerPairingActivity::createIntent);
        }
    }

    @Override
    public void showCompetitionDisabled(ItemDetails game, ItemDetails item, GameEvent returnTarget) {
        this.showPopup(app.multiplayer.adapters.CompetitionDisabledDialog.newInstance(game, item, returnTarget));
    }

    /**
     * The message is not shown; this ends in the same closable sign-in as showSignInPrompt, with
     * no sign-up source.
     */
    @Override
    public void showSignInRequired(String message) {
        this.showSignInWithCallback(true, null);
    }

    @Override
    public void showMessage(String message) {
        showFragment(ExistingContactsHubFragment.newInstance(message, 2), null);
    }

    @Override
    public void showMultiplayerFinished(GameModeReference gameMode, GameEvent gameEvent, 
                                        Set<String> selectedIds) {
        this.showPopup(MultiplayerGameFinishedFragment.newInstance(gameMode, gameEvent, selectedIds));
    }

    /**
     * Uses the bottom-popup path with queueing, so it works even when called from the asynchronous
     * competition lookup after a pause.
     */
    @Override
    public void showCompetitionAvailable(ItemDetails item, Competition competition, boolean 
    isNewGame) {
        this.showPopupWhenReady(CompetitionAvailableBottomPopup.newInstance(item, competition, 
                isNewGame));
    }

    @Override
    public void openCompetitionEditor(String competitionId) {
        this.startActivityGuarded(context -> CompetitionEditorActivity.createEditIntent(context, competitionId));
    }

    @Override
    public void showItemDetails(ItemDetails item) {
        this.startActivityGuarded(context -> RecommendationDetailsActivity.createIntent(context, item));
    }

    @Override
    public void openCompetitionManagerDetails(String competitionId) {
        this.startActivityGuarded(context -> CompetitionManagerDetailsActivity.createStartIntent(context, competitionId));
    }

    @Override
    public void hideKeyboard() {
    }

    /**
     * Logs on the always-anonymous stream with the device model and manufacturer, then pushes the
     * premium-unavailable overlay. handleSignOut reaches this for the premium sign-out reason.
     */
    @Override
    public void hideLoading() {
        if (analytics != null) {
            analytics.logStreamWithContext(LogStream.ALWAYS_ANON, "APP_SHOW_PREMIUMNOTAVAILABLE", 
                    ListUtil.mapOf("deviceModel", Build.DEVICE, "deviceManufacturer", Build.MANUFACTURER));
        }

        showPopup(PremiumUnavailableOverlay.newInstance());
    }

    @Override
    public void showAuthFailure(AuthenticationErrorCause error) {
        this.startActivityGuarded(context -> 
                live.hatch.activity.MainActivity.createAuthFailureIntent(context, error));
    }

    /**
     * The router calls back into showTwoLine or startActivityGuarded through the anonymous
     * navigator above.
     */
    @Override
    public void openHashtag(String id, String source) {
        this.hatchRouter.openHashtagReferences(id, source);
    }

    @Override
    public PendingIntent createFriendsHubIntent(Action1<Intent> intentInitializer, FriendsHubFragment.OpenedView tab) {
        if (DebugFlags.isRestricted()) {
            return live.hatch.activity.MainActivity.createPendingIntent(appContext,
                    live.hatch.activity.MainActivity.createResumeIntent(appContext));
        } else {
            return FriendsHubFragment.createPendingIntent(intentInitializer, 
                    appContext, tab, null);
        }
    }

    /**
     * Because isReturning is false, phones outside kids mode open the PREMIUM_FTU window.
     */
    @Override
    public void setButtonsEnabled(boolean enabled) {
        this.applyState(enabled, null, false);
    }

    @Override
    public void showSplash() {
    }

    /**
     * When visible, the clear-task or default intent of the TV rooms, kids main or standard main
     * activity is used; when not visible, their plain or base intent is used.
     */
    @Override
    public void setVisible(boolean isVisible) {
        if (isVisible) {
            if (DeviceInfo.isTv(appContext)) {                
                startActivityGuarded(RoomsTvActivity::createClearTaskIntent);
            } else if (DebugFlags.isKidsMode()) {                
                startActivityGuarded(MainActivity::createDefaultIntent);
            } else {                
                startActivityGuarded(live.hatch.activity.MainActivity::createDefaultIntent);
            }
        } else if (DeviceInfo.isTv(appContext)) {           
            startActivityGuarded(RoomsTvActivity::createIntent);
        } else if (DebugFlags.isKidsMode()) {           
            startActivityGuarded(MainActivity::createBaseIntent);
        } else {           
            startActivityGuarded(live.hatch.activity.MainActivity::createBaseIntent);
        }

    }

    @Override
    public void showTitle(String titleId) {
        if (DebugFlags.isKidsMode()) {
            startActivityGuarded(context -> MainActivity.createRoomIntent(context, 
                    titleId, true));
        } else {
            startActivityGuarded(context ->
                    live.hatch.activity.MainActivity.createRoomIntent(context, 
                            titleId, true));
        }
    }

    /**
     * canClose reaches showSignUpScreen as canClose, and terms are not shown.
     */
    @Override
    public void showSignIn(boolean canClose) {
        this.showRatingPrompt(canClose, false, null);
    }

    /**
     * Clearing the flag lets guarded launches run again and lets a later showLoginScreen schedule
     * the app-unavailable screen once more.
     */
    @Override
    public void resetView() {
        appUnavailablePending.set(false);
    }

    @Override
    public void showLeaveGroupForSinglePlayer(ItemDetails currentGame, ItemDetails singlePlayerGame, GameEvent returnTarget) {
        this.showPopup(LeaveGroupForSinglePlayerDialog.newInstance(currentGame, 
                singlePlayerGame, returnTarget));
    }

    @Override
    public void showCreateDeviceGroup(String itemId, String competitionId) {
        this.showPopup(CompetitionCreateDeviceGroupFragment.newInstance(itemId, competitionId));
    }

    /**
     * Same queueing as showPopupWhenReady, except the queued lambda re-enters this method instead
     * of calling the activity directly.
     */
    @Override
    public void bindViewModel(final BottomSheetFragment<?> fragment) {
        if (currentActivity == null) {
            pendingActions.add(
                    () -> {
                        NavigationService.this.bindViewModel(fragment);
                    }
            );
        } else {
            currentActivity.showPopup(fragment);
        }

    }

    /**
     * Restricted mode only resumes the main activity; otherwise it builds the friend-request
     * answer PendingIntent with both ids.
     */
    @Override
    public PendingIntent createChatIntent(final Action1<Intent> intentInitializer, boolean isSystemNotification, String creatorId, String senderId) {
        if (DebugFlags.isRestricted()) {
            return live.hatch.activity.MainActivity.createPendingIntent(appContext,
                    live.hatch.activity.MainActivity.createResumeIntent(appContext));
        } else {
            return FriendRequestAnswerService.createPendingIntent(appContext, intentInitializer, 
                    isSystemNotification, creatorId, senderId);
        }
    }

    /**
     * Despite the name, CloseableFragment popups go through showNotice and are pushed as windows;
     * only BottomSheetFragment instances use the activity's bottom-popup path.
     */
    @Override
    public void showPopup(CloseableFragment<?> fragment) {
        this.showNotice(fragment, null, null);
    }

    /**
     * Always a single guarded launch, never one with a cleared back stack.
     */
    @Override
    public void openItem(String itemId, String itemVersionId, String analyticsContext) {
        this.openItemDetails(itemId, itemVersionId, analyticsContext, false);
    }

    /**
     * Installs, or replaces, the logger; until this is called most events are dropped.
     */
    @Override
    public void showFeature(EventLogger logger) {
        analytics = logger;
    }

    @Override
    public void showTournamentStage(Competition competition, ItemDetails item, StageDeviceGroup group) {
        this.startActivityGuarded(context -> 
                TournamentStageSpectatorActivity.createIntent(context, competition, item, group));
    }

    /**
     * Logs the premium flow with the given context and placements. TV and kids mode start purchase
     * activities; other devices push the single-page purchase fragment with the options bundle.
     */
    @Override
    public void openWebView(String pickContext, Map<String, String> placements, Bundle options) {
        if (DebugFlags.isRestricted()) {
        } else {
            logPremiumFlow(pickContext, placements);
            if (DeviceInfo.isTv(appContext)) {
                startActivityGuarded(PremiumPurchaseTvActivity::createDefaultIntent);
            } else if (DebugFlags.isKidsMode()) {
                startActivityGuarded(PremiumPurchaseActivity::createDefaultIntent);
            } else {                
                showPopup(PremiumPurchaseSinglePageFragment.newInstance(false, options));
            }

        }
    }

    /**
     * TV restarts the rooms activity in a new task; other devices resume the standard main
     * activity.
     */
    @Override
    public void refreshScreen() {
        if (DeviceInfo.isTv(currentContext)) {           
            startActivityGuarded(RoomsTvActivity::createNewTaskIntent);
        } else {           
            startActivityGuarded(live.hatch.activity.MainActivity::createResumeIntent);
        }
    }

    @Override
    public PendingIntent createSearchIntent(Action1<Intent> intentInitializer, String query) {
        return FollowersFragment.createPendingIntent(intentInitializer, appContext, query);
    }

    /**
     * TV launches through the given function object; other devices start the account sign-in
     * activity with the flag.
     */
    @Override
    public void setRefreshing(boolean isRefreshing) {
        if (DebugFlags.isRestricted()) {
        } else if (DeviceInfo.isTv(appContext)) {           
            startActivityGuarded(new EnabledFunc(isRefreshing));
        } else {            
            startActivityGuarded(context -> DocomoAccountSignInActivity.createIntent(context, isRefreshing));
        }
    }

    /**
     * The version is read when this is called, not when the intent factory later runs.
     */
    @Override
    public void showGameReady(OngoingGame ongoingGame, GameSession gameSession) {
        String version = userProfile.getVersion();
        this.startActivityGuarded(context ->
                GameActivity.createGameIntentFromState(context, ongoingGame, gameSession, null, version)
        );
    }

    @Override
    public void showItem(Competition competition) {
        this.startActivityGuarded(context -> 
                CompetitionDetailsActivity.createCompetitionIntent(context, competition));
    }

    @Override
    public void showDisconnectDialog(GameModeReference gameMode, GameEvent returnTarget) {
        this.showPopup(MatchmakingDisconnectDialog.newInstance(gameMode, returnTarget));
    }

    @Override
    public PendingIntent createStoreIntent(Action1<Intent> intentInitializer, String recipientId) {
        return ProfileActivity.createPendingIntent(appContext, intentInitializer, recipientId);
    }

    /**
     * Shows the network warning dialog at once; as with observeActivityResult, the result may be
     * null.
     */
    @Override
    public Observable<?> observeDialogResult(BaseActivity<?> activity, boolean showError) {
        return showDataUsageWarning((viewGroup, onAgreed) ->
                Warning5GDialogView.attachTo(viewGroup, onAgreed, showError), activity);
    }

    /**
     * reason may be null, as it is when reached from showAuthError.
     */
    @Override
    public void showLogoutError(AuthenticationErrorCause error, SignOutReason reason) {
        if (DebugFlags.isRestricted()) {
        } else if (DeviceInfo.isTv(appContext)) {
            startActivityGuarded(context -> FtuTvActivity.createIntent(context, error, reason));
        } else {            
            startActivityGuarded(context ->
                    FtuActivity.createIntent(context, error, reason));
        }

    }

    @Override
    public void showSignInWithCallback(boolean canClose, AppAction signUpSource) {
        showRatingPrompt(canClose, false, signUpSource);
    }

    /**
     * Starts the account sign-out activity, the TV variant on TV.
     */
    @Override
    public void finishFlow() {
        if (DebugFlags.isRestricted()) {
        } else {
            if (DeviceInfo.isTv(appContext)) {
                startActivityGuarded(DocomoAccountSignOutTvActivity::createIntent);
            } else {
                startActivityGuarded(DocomoAccountSignOutActivity::createIntent);
            }

        }
    }

    @Override
    public void navigateToReference(Post reference, String analyticsContext) {
        if (DebugFlags.isRestricted()) {

        } else {
            this.hatchRouter.navigateToReference(reference, analyticsContext);
        }
    }

    /**
     * Also the restricted-mode target of handleSignOut when an action bar is shown.
     */
    @Override
    public void showOffline() {
        this.startActivityGuarded(KioskModeActivity::createIntent);
    }

    @Override
    public void openItemWithVersion(String itemId, String itemVersionId, String fromTitleId) {
        this.startActivityGuarded(context -> 
                ItemDetailsActivity.createGameModeIntent(context, itemId, itemVersionId, fromTitleId));
    }

    @Override
    public void showProgressWithCount(String countdownText, String endResult, int numPlayers) {
        this.showPopup(DismissableErrorDialog.newInstance(countdownText, endResult, numPlayers));
    }

    @Override
    public PendingIntent createInviteIntent(Action1<Intent> intentInitializer, String sourceTitleId, String itemVersionId, 
                                            String analyticsContext, LogStreamInfo logStreamInfo) {
        return ItemDetailsActivity.createLeaderboardPendingIntent(appContext, sourceTitleId, itemVersionId, 
                analyticsContext, intentInitializer, logStreamInfo);
    }

    /**
     * On TV the disable-profile activity is launched without the room id; elsewhere the confirm
     * fragment receives it.
     */
    @Override
    public void openStore(String roomId) {
        if (DeviceInfo.isTv(appContext)) {
            startActivityGuarded(ConfirmByTypingActivity::disableProfileIntent);
        } else {
            showFragment(ConfirmByTypingFragment.newDisableInstance(appContext, roomId), null);
        }
    }

    @Override
    public void showGameModeSelect(String itemId, String modeProfile, GameEvent returnTarget) {
        this.showPopup(GameModeSelectFragment.newInstance(itemId, modeProfile, returnTarget));
    }

    /**
     * Replaces the current window with a dialog whose action launches FtuActivity, then logs
     * reason ACCOUNT_IN_USE with the provider's enum name; providerType must be non-null whenever
     * analytics is set.
     */
    @Override
    public void startProviderSignIn(AuthenticationProviderType providerType) {
        this.showFragmentWhenReady(DoubleButtonDialog.newDialog(0, R.string.linked_to_another_profile_title, 0, 
                R.string.linked_to_another_profile_positive_button, 0, 
                new ActivityLaunchAction(FtuActivity.class), null));
        if (analytics != null) {
            HashMap<String, String> context = new HashMap<>(2);
            context.put("reason", "ACCOUNT_IN_USE");
            context.put("method", providerType.name());
            analytics.logStreamWithContext(LogStream.USER, "APP_SHOW_ACCOUNTLINKERROR", context);
        }

    }

    /**
     * Logs APP_SHOW_JOINDEVICEGROUP, then pushes the join-group fragment.
     */
    @Override
    public void showJoinDeviceGroup() {
        if (this.analytics != null) {
            this.analytics.logStream(LogStream.USER, "APP_SHOW_JOINDEVICEGROUP");
        }

        this.showPopup(CompetitionDeviceGroupJoinFragment.newInstance());
    }

    @Override
    public void showReportProfile(String relationshipId) {
        if (DebugFlags.isRestricted()) {
        } else {
            this.showFragment(ReportProfileFragment.newInstance(relationshipId), null);
        }
    }

    @Override
    public void openNewCompetition() {
        this.startActivityGuarded(CompetitionEditorActivity::createIntent);
    }

    @Override
    public void openDeepLink(Uri uri, boolean forceClearBackStack) {
        this.startActivityGuarded(context ->
                CompetitionDetailsActivity.createDeeplinkIntent(context, uri, forceClearBackStack)
        );
    }

    @Override
    public void showLikedBy(String itemId) {
        this.showFragment(HatchLikedByFragment.newInstance(itemId), null);
    }

    /**
     * Also the target of the hashtag router's onNavigate callback.
     */
    @Override
    public void showTwoLine(String label, String hashtag) {
        if (DebugFlags.isRestricted()) {
        } else {
            this.showFragment(EditHatchFragment.newInstance(label, hashtag), null);
        }
    }

    /**
     * Without the competition option, the game is selected directly. With it, competitions are
     * fetched asynchronously: an empty list, which is also what a failed lookup returns, selects
     * the game, and otherwise the first competition is offered as a popup with isNewGame false,
     * and APP_SELECTGAME is not logged.
     */
    @Override
    public void showItemActions(ItemDetails item, boolean forceClearBackStack, boolean showCompetitionOption, Map<String, String> itemContext) {
        if (!showCompetitionOption) {
            selectGame(item, forceClearBackStack, itemContext);
        } else {
            delegate.attachSingleCallback(fetchCompetitions(item.getItemId()),
                    competitions -> {
                        if (competitions.isEmpty()) {
                            selectGame(item, forceClearBackStack, itemContext);
                        } else {
                            showCompetitionAvailable(item, 
                                    competitions.get(0), false);
                        }
                    }
            );
        }
    }

    @Override
    public void handleDeepLink(Uri uri, boolean forceClearBackStack) {
        this.startActivityGuarded(context ->
                ItemDetailsActivity.createDataIntent(context, uri, forceClearBackStack)
        );
    }

    /**
     * Both branches build the FTU intent with the first two flags false; the payload is passed to
     * the intent on TV as well.
     */
    @Override
    public void restoreState(boolean hasSubscription, int errorCode, Bundle payload) {
        if (DebugFlags.isRestricted()) {
        } else {
            if (DeviceInfo.isTv(appContext)) {
                startActivityGuarded(context ->
                        FtuTvActivity.createIntentWithOptions(context, false, false, hasSubscription, errorCode, payload));
            } else {
                startActivityGuarded(context ->
                        FtuActivity.createIntentWithOptions(context, false, false, 
                                hasSubscription, errorCode, payload));
            }

        }
    }

    /**
     * Shown only outside restricted and kids modes. APP_BEGIN_SIGNUP is logged with the tag as
     * context before the prompt is pushed.
     */
    @Override
    public void showActionDialog(final String tag, final Action0 onResponse, boolean isNewUser) {
        if (!DebugFlags.isRestricted() && !DebugFlags.isKidsMode()) {
            if (analytics != null) {
                analytics.logStreamWithContext(LogStream.USER, "APP_BEGIN_SIGNUP", 
                        Collections.singletonMap("context", tag));
            }

            this.showPopup(app.signin.prompt.AppSignInPromptDialog.newInstance(onResponse, isNewUser));
        }
    }

    /**
     * Forwards with errorCode 10; result is still used as the request code.
     */
    @Override
    public void handleResult(Activity activity, int result, boolean hasSubscription, Bundle payload) {
        this.handleActivityResult(activity, result, hasSubscription, 10, payload);
    }

    @Override
    public void showEmptyState() {
        // Pushes the microphone rationale dialog with a new permission action.
        this.showPopup(MicRationaleDialog.newInstance(new MicPermissionAction()));
    }
}
