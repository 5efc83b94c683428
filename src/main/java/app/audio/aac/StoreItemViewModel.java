/*
 * Decides how a store item's game is started. launchGame first runs checkLaunch, which looks at
 * the current group, the lobby state when there is no group, and available competitions. Depending
 * on the result it shows a group, queue, invite or competition screen, or continues to
 * launchOrJoin. launchOrJoin either reports the subscription lock or waits for startup and calls
 * startNow. startNow works out the minimum player count, lets handleLaunchMode redirect, notifies
 * the start, leaves a group with one member or fewer and runs either the single-player or the
 * lobby launch, checking for an anonymous profile first for some items. Branches that only
 * navigate return RxUtils.sentinelSingle(). Most lookups go through ErrorHandlingUtil with a fetch
 * call as the second source.
 */
package app.audio.aac;

import android.util.Log;
import android.util.Pair;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import live.hatch.R;
import live.hatch.base.GameStartMode;
import live.hatch.data.gamesession.LobbyState;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.core.DebugFlags;
import app.competition.data.Competition;
import app.multiplayer.group.GameModeReference;
import app.multiplayer.group.ProfileGroup;
import app.linking.token.OwnProfile;
import app.linking.token.UserProfile;
import app.presenter.AccountService;
import app.presenter.CompetitionRepository;
import app.presenter.DialogPresenter;
import app.presenter.ErrorHandlingUtil;
import app.presenter.ItemCatalog;
import app.presenter.ItemStore;
import app.presenter.LobbyStateSource;
import app.presenter.PurchaseSource;
import app.presenter.GameLauncher;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.presenter.StartablePresenter;
import app.presenter.StringResolver;
import app.rx.GameEvent;
import app.rx.GameStartOptions;
import app.rx.LaunchCheckResult;
import app.result.Result;
import app.util.ListUtil;
import app.util.RxUtils;

import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;

public class StoreItemViewModel extends DelegatingLifecycle implements ItemStore {
    public static final String TAG = "StoreItemVM";

    /**
     * Progress threshold: a launch value of 1 or more counts as done, and ONE is also the fallback
     * when a launch stream errors or is empty.
     */
    public static final Float ONE = 1f;

    public final SchedulerProvider schedulers;
    public final StringResolver launchService;
    public final IErrorHandler errorHandler;
    public final ItemCatalog itemRepository;
    public final CompetitionRepository inviteService;
    public final DialogPresenter dialogService;
    public final LobbyStateSource lobbyService;
    public final AccountService groupService;
    public final IUserDataService userDataService;
    public final PurchaseSource friendService;
    public final StartablePresenter sessionService;
    public final ShellNavigator multiplayerService;
    public final GameLauncher gameService;
    /**
     * Chooses between the two branches of handleLaunchMode.
     */
    public final boolean multiplayerEnabled;

    public StoreItemViewModel(final GameLauncher gameService,
                              final ShellNavigator multiplayerService,
                              final StartablePresenter sessionService,
                              final PurchaseSource friendService,
                              final IUserDataService userDataService,
                              final AccountService groupService,
                              final LobbyStateSource lobbyService,
                              final DialogPresenter dialogService,
                              final CompetitionRepository inviteService,
                              final ItemCatalog itemRepository,
                              final IErrorHandler errorHandler,
                              final StringResolver launchService,
                              final SchedulerProvider schedulers,
                              final boolean multiplayerEnabled) {
        this.gameService = gameService;
        this.multiplayerService = multiplayerService;
        this.sessionService = sessionService;
        this.friendService = friendService;
        this.userDataService = userDataService;
        this.groupService = groupService;
        this.lobbyService = lobbyService;
        this.dialogService = dialogService;
        this.inviteService = inviteService;
        this.itemRepository = itemRepository;
        this.errorHandler = errorHandler;
        this.launchService = launchService;
        this.schedulers = schedulers;
        this.multiplayerEnabled = multiplayerEnabled;
    }

    /**
     * Counts of 0 or 1 take the single-player path; 2 or more start a lobby launch.
     */
    public static boolean isSinglePlayer(int playerCount) {
        return playerCount <= 1;
    }

    private void sendStart(ItemDetails details, ItemDetails shownItem, GameStartOptions options) {
        gameService.notifyGameStart(details, shownItem, options);
    }

    /**
     * Suggests the item to the current group and opens the expanded group screen once that emits;
     * the subscription is held by the delegate.
     */
    private void leaveAndStartGroup(ItemDetails details, GameEvent gameEvent) {
        final Observable<?> observable = groupService
                .suggestItem(details.getItemId(), details.getItemVersionId(), gameEvent)
                .observeOn(schedulers.getMainScheduler());
        delegate.attachObservable(observable, x -> multiplayerService.showExpandedGroup(null, null));
    }

    /**
     * True only for a non-leader on a shown item whose max content count is above 1, when the item
     * has no sub-items or the mode is a launch mode: a non-leader starting a 4-player item without
     * sub-items gets true.
     */
    private boolean needsConfirmation(ItemDetails details, ItemDetails shownItem,
                                      GameStartMode mode, LaunchCheckResult checkResult) {
        return !checkResult.isGroupLeader() && shownItem.getMaxContentCount() > 1 &&
                (ListUtil.isEmpty(details.getSubItems()) || mode.isLaunchGameMode());
    }

    private Single<Boolean> askPendingInvites() {
        // The subject turns the two dialog callbacks into a stream; take(1) keeps only the first
        // answer.
        final BehaviorSubject<Boolean> response = BehaviorSubject.create();

        dialogService.showCountDialog(
                R.string.multiplayer_start_with_pending_invites_prompt_title,
                R.string.multiplayer_start_with_pending_invites_prompt_message,
                () -> response.onNext(true),
                () -> response.onNext(false),
                R.string.multiplayer_start_with_pending_invites_prompt_continue,
                R.string.multiplayer_start_with_pending_invites_prompt_cancel);

        return response.take(1).toSingle();
    }

    /**
     * Emits one NO_VALUE once both the own profile and the purchase options have loaded;
     * observeLockState uses it only as a trigger to run again.
     */
    private Observable<?> combineUserAndFriends() {
        return Observable.zip(
                userDataService.fetchOwnProfile()
                        .compose(Result.getOrThrow()),
                friendService.observePurchaseOptions().compose(Result.getOrThrow()),
                (friends, profile) -> RxUtils.NO_VALUE);
    }

    /**
     * Returns the first friend-list value for the item; the error alternative repeats the same
     * request.
     */
    private Single<List<Competition>> loadInvites(String itemId) {
        return inviteService.observeFriendList(itemId)
                .compose(Result.getOrThrow())
                .take(1)
                .toSingle()
                .compose(ErrorHandlingUtil.handleErrorsSingle(errorHandler, () ->
                        inviteService.observeFriendList(itemId)
                                .compose(Result.getOrThrow())
                                .take(1)
                                .toSingle()));
    }

    private Single<LaunchCheckResult> checkLaunch(GameStartOptions options, String itemId) {
        final Single<LaunchCheckResult> start;
        if (DebugFlags.isLaunchCheckDisabled() || DebugFlags.isGroupCheckDisabled()) {
            // With either debug flag set, no check runs and a fixed result with no group and an
            // empty competition list is used.
            start = Single.just(new LaunchCheckResult(null, false, false, false, Collections.emptyList(), null));
        } else {
            start = groupService.observeCurrentGroup()
                    .compose(Result.getOrThrow())
                    .compose(ErrorHandlingUtil.handleErrors(errorHandler, () ->
                            groupService.fetchCurrentGroup().compose(Result.getOrThrow())))
                    .doOnNext(g -> {
                        String message = "Launch check group: " + g;
                    })
                    .take(1)
                    .toSingle()
                    .flatMap(group -> group == null ? fetchLobbyState() : buildCheckResult(group));
        }

        // Competitions are loaded only when requested and no event id is set; zipWith waits for
        // both results and merges the list into the check result.
        if (options.isCheckCompetitionAvailable() && options.getGameEventId() == null) {
            return start.zipWith(loadInvites(itemId), LaunchCheckResult::withAvailableCompetitions);
        } else {
            return start;
        }
    }

    private Single<LaunchCheckResult> buildCheckResult(ProfileGroup group) {
        return userDataService.getOwnProfileId().compose(Result.getOrThrow())
                .compose(ErrorHandlingUtil.handleErrors(errorHandler, () ->
                        userDataService.fetchOwnProfile()
                                .compose(Result.getOrThrow())
                                .map(UserProfile::getId)))
                .take(1)
                .toSingle()
                .map(id -> new LaunchCheckResult(
                        group, false, group.isLeader(id),
                        group.hasInAppInvitation(), Collections.emptyList(), null));
    }

    private Single<LaunchCheckResult> fetchLobbyState() {
        // Waits at most 2 seconds for a lobby state; a timeout or error becomes null, which builds
        // a result that is not in a queue and has no ongoing item id.
        final Single<LobbyState> timeout = lobbyService.observeLobbyState()
                .timeout(2, TimeUnit.SECONDS)
                .onErrorReturn(e -> null)
                .take(1)
                .toSingle();
        return timeout.map(gameStatus -> new LaunchCheckResult(null, gameStatus != null,
                true, false, Collections.emptyList(),
                gameStatus == null ? null : gameStatus.getItemId()));
    }

    /**
     * A null return means startNow should continue; any other Single ends the start after
     * navigating or logging.
     */
    private Single<?> handleLaunchMode(final ItemDetails details,
                                       final ItemDetails shownItem,
                                       final GameStartOptions options,
                                       final ProfileGroup group,
                                       final int minPlayers) {
        final GameStartMode mode = options.getMode();

        if (!multiplayerEnabled) {
            // Without multiplayer enabled, a multi-player item in DEFAULT mode with sub-items
            // opens mode selection. A single-player start inside a multiplayer group, unless
            // forced, offers to leave the group.
            if (minPlayers > 1) {
                if (mode == GameStartMode.DEFAULT && !ListUtil.isEmpty(details.getSubItems())) {
                    multiplayerService.showGameModeSelect(details.getItemId(), details.getItemVersionId(), options.getGameEvent());
                    return RxUtils.sentinelSingle();
                }
            } else if (ProfileGroup.isMultiplayerGroup(group) && mode != GameStartMode.LAUNCH_MAIN_GAME_MODE_FORCE) {
                multiplayerService.showLeaveGroupForSinglePlayer(details, shownItem, options.getGameEvent());
                return RxUtils.sentinelSingle();
            }
        } else if (shownItem.getOwnContentCount() > 1) {
            ItemDetails singleDetails = null;
            // Picks the first of the item and its sub-items whose own content count is 1 or less.
            // Since that item becomes shownItem in the recursive startNow, the count check here
            // fails on that pass, so the recursion runs once.
            for (ItemDetails child : details.getSelfAndSubItems()) {
                if (child.getOwnContentCount() <= 1) {
                    singleDetails = child;
                    break;
                }
            }

            if (singleDetails != null) {
                final GameStartOptions updated = options.withMode(GameStartMode.LAUNCH_MAIN_GAME_MODE_FORCE);
                return startNow(details, singleDetails, updated, group);
            } else {
                Log.e(TAG, "No single player available for game: " + details);
                return RxUtils.sentinelSingle();
            }
        }

        return null;
    }

    private Single<?> startNow(final ItemDetails details,
                               final ItemDetails shownItem,
                               final GameStartOptions options,
                               final ProfileGroup ifAnswerIsNotAvailable) {
        String message = "Start now: " + details;

        // Without both item ids nothing can be launched.
        if (details.getItemId() == null || shownItem.getItemId() == null) {
            return RxUtils.sentinelSingle();
        }

        final GameStartMode mode = options.getMode();

        final int minPlayers;
        // Launch modes size by the shown item's own content count, other modes by the item's max
        // content count: a shown item with own count 1 in a launch mode takes the single-player
        // path even if the parent allows 4.
        if (mode.isLaunchGameMode()) {
            minPlayers = shownItem.getOwnContentCount();
        } else {
            minPlayers = details.getMaxContentCount();
        }

        Single<?> modeAction = handleLaunchMode(details, shownItem, options, ifAnswerIsNotAvailable, minPlayers);
        if (modeAction != null) {
            return modeAction;
        }

        // The game start is notified before the group is resolved.
        sendStart(details, shownItem, options);

        final Single<ProfileGroup> single = groupService.observeCurrentGroup()
                .compose(Result.getOrThrow())
                .compose(ErrorHandlingUtil.handleErrors(errorHandler, () ->
                        groupService.fetchCurrentGroup()
                                .compose(Result.getOrThrow())))
                .take(1).toSingle()
                .flatMap(group -> {
                    // A group with one member or fewer is left before launching; a leave error is
                    // logged and turned into null so the launch still goes on with no group.
                    if (group != null && group.getMemberCount() <= 1) {
                        return groupService.leaveGroup()
                                .onErrorReturn(e -> {
                                    Log.e(TAG, "Leave group error", e);
                                    return null;
                                })
                                .map(x -> (ProfileGroup) null)
                                .take(1)
                                .toSingle();
                    } else {
                        return Single.just(group);
                    }
                });

        final Single<?> launchEach = single.flatMap(group -> {
            // Single player continues any ongoing launch; otherwise the lobby launch runs with the
            // multiplayer group id.
            if (isSinglePlayer(minPlayers)) {
                return startNextOngoing(details, shownItem, options, group);
            } else {
                return startInBackground(details, shownItem, options, ProfileGroup.getMultiplayerGroupId(group));
            }
        }).doOnEach(n -> {
            String eachMessage = "Launch each: " + n;
        });

        // A single-content, non-forbidden item with no game event launches directly. Other starts
        // first read whether the own profile is anonymous: an anonymous profile gets the sign-in
        // screen instead of a launch.
        if (shownItem.getOwnContentCount() <= 1 &&
                !shownItem.isForbidden() &&
                options.getGameEventId() == null) {
            return launchEach.observeOn(schedulers.getMainScheduler());
        } else {
            return userDataService.observeOwnProfile().compose(Result.getOrThrow()).map(OwnProfile::isAnonymous)
                    .compose(ErrorHandlingUtil.handleErrors(errorHandler,
                            () -> userDataService.fetchOwnProfile().compose(Result.getOrThrow())
                                    .map(OwnProfile::isAnonymous)))
                    .take(1)
                    .toSingle()
                    .flatMap(tutorialNeeded -> {
                        if (tutorialNeeded) {
                            return Single.just(RxUtils.NO_VALUE)
                                    .observeOn(schedulers.getMainScheduler())
                                    .doOnSuccess(x -> multiplayerService.showSignInRequired("SELECT_MULTIPLAYER"));
                        } else {
                            return launchEach;
                        }
                    })
                    .observeOn(schedulers.getMainScheduler());
        }
    }

    private Single<?> startInBackground(ItemDetails details, ItemDetails shownItem,
                                        GameStartOptions options, String groupId) {
        final GameEvent gameEvent = options.getGameEvent();
        // The error alternative subscribes to the same lobby launch again.
        final Observable<Float> observable = gameService.observeLobbyLaunch(
                details, shownItem, gameEvent, groupId, null)
                .compose(ErrorHandlingUtil.handleErrors(errorHandler, () ->
                        gameService.observeLobbyLaunch(
                                details, shownItem, gameEvent, groupId, null)));

        // Completes with the first progress value of at least 1; a stream that ends without one
        // yields ONE, and the result is delivered on the main thread.
        return observable
                .filter(r -> r >= ONE)
                .doOnEach(r -> {
                    String message = "L in bg each: " + r;
                })
                .take(1)
                .defaultIfEmpty(ONE)
                .toSingle()
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Single<?> startNextOngoing(ItemDetails details, ItemDetails shownItem,
                                       GameStartOptions options, ProfileGroup group) {
        // Without a group the launch runs with a null group id.
        final String groupId = group == null ? null : group.getId();

        // The item's launch progress is read once, and take(1) before switchMap ensures only one
        // launch subscription is made.
        return gameService.observeLaunchProgress(details.getItemId())
                .doOnNext(progress -> {
                    String message = "Ongoing start next: " + progress;
                })
                .take(1)
                .switchMap(progress -> {
                    // Only the first progress value is looked at. With no error and null or non-negative
                    // data, the lobby is left and nothing starts. Otherwise it waits for a
                    // value of at least 1. Errors and an empty stream both end with ONE.
                    if (progress.getError() == null && (progress.getData() == null || !(progress.getData() < 0))) {
                        return Observable.just(RxUtils.NO_VALUE).doOnNext(x -> gameService.leaveLobby());
                    } else {
                        return gameService
                                .observeLaunch(details, shownItem, options.getGameEvent(), groupId)
                                .filter(r -> r >= ONE)
                                .doOnNext(r -> {
                                    String message = "PlayService start next: " + r;
                                })
                                .take(1);
                    }
                })
                .onErrorReturn(x -> ONE)
                .defaultIfEmpty(ONE)
                .toSingle();
    }

    public void startDefault(ItemDetails details) {
        // DEFAULT mode with no game event and no competition check.
        startGame(details, new GameStartOptions(GameStartMode.DEFAULT, null, false));
    }

    /**
     * Maps the own profile to its subscription status and emits only the first value on the main
     * scheduler. On error the alternative waits for profile and purchase options, then runs this
     * whole query again.
     */
    public Observable<Boolean> observeLockState() {
        return userDataService.observeOwnProfile().compose(Result.getOrThrow())
                .switchMap(friendService::observeSubscribeStatus)
                .compose(Result.getOrThrow())
                .compose(ErrorHandlingUtil.handleErrors(errorHandler, () ->
                        combineUserAndFriends().switchMap(x -> observeLockState())))
                .take(1)
                .observeOn(schedulers.getMainScheduler());
    }

    @Override
    public Single<?> launchGame(ItemDetails details, ItemDetails shownItem, GameStartOptions options) {
        String message = "Start: " + details;
        final GameStartMode mode = options.getMode();
        final String itemId = details.getItemId();

        // Checks run in order: multiplayer group (confirmation, pending invites, event), then
        // queue, then competitions, then launchOrJoin. A multiplayer group that matches none of
        // its branches falls through to the competition check.
        return checkLaunch(options, itemId).observeOn(schedulers.getMainScheduler()).flatMap(checkResult -> {
            String resultMessage = "Launch check results: " + checkResult;

            if (ProfileGroup.isMultiplayerGroup(checkResult.getGroup())) {
                if (needsConfirmation(details, shownItem, mode, checkResult)) {
                    leaveAndStartGroup(details, options.getGameEvent());
                    return RxUtils.sentinelSingle();
                }

                if (checkResult.hasPendingGroupInvites() && mode.isLaunchGameMode()) {
                    // Continue goes on to launchOrJoin with the group; cancel ends with the
                    // sentinel.
                    return askPendingInvites().flatMap(tutorialNeeded -> {
                        if (tutorialNeeded) {
                            return launchOrJoin(details, shownItem, options, checkResult.getGroup());
                        } else {
                            return RxUtils.sentinelSingle();
                        }
                    });
                } else if (options.getGameEventId() != null) {
                    multiplayerService.showCompetitionDisabled(details, shownItem, options.getGameEvent());
                    return RxUtils.sentinelSingle();
                }
            } else if (checkResult.isInMultiplayerQueue()) {
                final String queuedItemId = checkResult.getOngoingMultiplayerItemId();
                // If the queued game is this same item, the lobby is left and nothing new
                // starts. A different queued item shows the ongoing queue instead.
                if (queuedItemId != null && queuedItemId.equals(itemId)) {
                    gameService.leaveLobby();
                } else {
                    multiplayerService.showLeaveQueue(details, options.getGameEvent());
                }
                return RxUtils.sentinelSingle();
            }

            if (! checkResult.getAvailableCompetitions().isEmpty()) {
                // Only the first available competition is shown.
                multiplayerService.showCompetitionAvailable(details, checkResult.getAvailableCompetitions().get(0), true);
                return RxUtils.sentinelSingle();
            } else { // User is not in a group that needs special handling
                return launchOrJoin(details, shownItem, options, checkResult.getGroup());
            }
        });
    }

    @Override
    public Single<?> launchOrJoin(ItemDetails details, ItemDetails shownItem,
                                  GameStartOptions options, ProfileGroup ifAnswerIsNotAvailable) {
        if (details.isSubscriptionRequired()) {
            // For subscription items this only opens the locked page or clears the back stack; no
            // game starts on this path.
            return observeLockState().doOnNext(isLocked -> {
                if (isLocked) {
                    multiplayerService.openWebPage("LOCKED_GAME", Collections.singletonMap("itemId", details.getItemId()));
                } else {
                    multiplayerService.clearBackStack();
                }
            }).toSingle();
        }

        // Startup has to complete first; its value is not used.
        return sessionService.observeStartup().flatMap(canStart -> startNow(details, shownItem, options, ifAnswerIsNotAvailable));
    }

    @Override
    public Single<?> launchFromPair(GameModeReference modeReference, GameStartOptions options) {
        // Loads the parent item (or the item itself when there is no parent) and the referenced
        // item together, then launches with the parent as details and the referenced item as the
        // shown item.
        return Single.zip(
                loadItemDetails(itemRepository,
                        modeReference.getParentItemIdOrItemId(),
                        modeReference.getParentItemVersionIdOrItemVersionId()),
                loadItemDetails(itemRepository,
                        modeReference.getItemId(),
                        modeReference.getItemVersionId()),
                Pair::new)
                .flatMap(pair -> this.launchGame(pair.first, pair.second, options));
    }

    private Single<ItemDetails> loadItemDetails(ItemCatalog itemRepository,
                                                                  String parentItemId,
                                                                  String parentItemVersionId) {
        // take(1) limits the result to the first repository value before it is unwrapped.
        return itemRepository.getItem(parentItemId, parentItemVersionId)
                .take(1)
                .compose(Result.getOrThrow())
                .compose(ErrorHandlingUtil.handleErrors(errorHandler,
                        () -> itemRepository.refreshItem(parentItemId, parentItemVersionId)
                                .compose(Result.getOrThrow())))
                .toSingle();
    }

    @Override
    public Observable<Result<Float>> observeProgress(ItemDetails details) {
        // Only items with a max content count of 1 or less report real launch progress; others get
        // a single fixed Result of 0.
        if (details.getMaxContentCount() <= 1) {
            return gameService.observeLaunchProgress(details.getItemId())
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            return Observable.just(new Result<>(0f, true));
        }
    }

    @Override
    public void startGame(ItemDetails details, GameStartOptions options) {
        // The item serves as both details and shown item, and the delegate holds the subscription
        // with a no-op consumer, so the outcome is not used here.
        final Single<?> start = launchGame(details, details, options);
        delegate.subscribeSingle(start, RxUtils.noopAction1());
    }
}
