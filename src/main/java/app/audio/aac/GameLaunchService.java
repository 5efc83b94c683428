/*
 * Launches games from item details. It resolves an ID to hand to game launch, waits for whatever
 * its path needs, builds game intents on the main thread and starts them from the current
 * activity, reporting progress as 0.0 and then 1.0. buildJoinObservable and buildStartObservable
 * are the two entry points; the second first waits for a lobby to reach the in-game state, and
 * both end in activityResultTransformer. Most other overrides forward to the lobby service or the
 * session store, and notifyGameStart runs the action stored by setOnGameStartAction before leaving
 * the item's lobby and starting the purchase flow.
 */
package app.audio.aac;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.core.util.Pair;

import java.util.Collections;

import live.hatch.data.LogStream;
import live.hatch.data.gamesession.GameSession;
import live.hatch.data.gamesession.LobbyState;
import live.hatch.data.gamesession.PlayerMode;
import live.hatch.data.item.ItemDetails;
import live.hatch.gameclient.GameActivity;
import live.hatch.gameclient.IPActivity;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import org.threeten.bp.ZonedDateTime;

import app.core.DebugFlags;
import app.rx.GameEvent;
import app.rx.GameStartOptions;
import app.result.Result;
import app.session.request.SessionConnectOptions;
import app.multiplayer.group.GameModeReference;
import app.linking.token.UserProfile;
import app.game3.GameSessionManager;
import app.signin.auth.AuthController;
import app.util.RxUtils;

import app.presenter.AccountService;
import app.presenter.ActivityGateway;
import app.presenter.BillingController2;
import app.presenter.CompetitionRepository;
import app.presenter.FriendsPresenter;
import app.presenter.InlineAdPresenter;
import app.presenter.ItemCatalog;
import app.presenter.EventLogger;
import app.presenter.SchedulerProvider;
import app.presenter.SessionController;

import rx.Observable;
import rx.functions.Action0;

public class GameLaunchService extends BaseGameDetailsPresenter {
    public static final String LOG_TAG = "PlayService";
    public final AuthController sessionBridge;
    public final IUserDataService userDataService;
    public final SessionController gameSessionStore;
    public final FriendsPresenter lobbyService;
    public final ActivityGateway activityProvider;
    public final BillingController2 reportService;
    public final CompetitionRepository playerIdProvider;
    public final EventLogger analytics2;
    public final GameSessionManager itemTracker;
    /**
     * Set by setOnGameStartAction and read by notifyGameStart; null means nothing extra runs at
     * game start.
     */
    public Action0 pendingAction = null;
    public final SchedulerProvider schedulers;

    public GameLaunchService(Context context, IUserDataService userDataService,
                             InlineAdPresenter adService,
                             SessionController gameSessionManager,
                             FriendsPresenter matchingService, AccountService accountService, GameSessionManager itemTracker,
                             IErrorHandler errorHandler,
                             ActivityGateway activityGateway,
                             AuthController sessionBridge,
                             BillingController2 reportService, CompetitionRepository playerIdProvider, EventLogger analytics2, SchedulerProvider schedulers) {
        super(context, userDataService, adService, accountService, errorHandler, analytics2, schedulers);
        this.sessionBridge = sessionBridge;
        this.userDataService = userDataService;
        this.gameSessionStore = gameSessionManager;
        this.lobbyService = matchingService;
        this.itemTracker = itemTracker;
        this.activityProvider = activityGateway;
        this.reportService = reportService;
        this.playerIdProvider = playerIdProvider;
        this.analytics2 = analytics2;
        this.schedulers = schedulers;
    }

    @Override
    public void leaveLobby() {
        lobbyService.leaveLobby();
    }

    @Override
    public ZonedDateTime getLastPlayedTime(String itemId) {
        return gameSessionStore.getLastPlayedTime(itemId);
    }

    @Override
    public void notifyGameStart(ItemDetails thirdDetails, ItemDetails needleDetails, GameStartOptions option) {
        // The pending action runs before every game start and is kept afterwards.
        final Action0 action = pendingAction;
        if (action != null) {
            action.call();
        }
        // Keyed by the first item's ID; the second details object is only passed on to the
        // purchase flow.
        lobbyService.leaveLobbyIfJoined(thirdDetails.getItemId());
        reportService.launchPurchaseFlow(thirdDetails, needleDetails, option);
    }

    @Override
    public void setLastLeftLobbyId(String lobbyId) {
        lobbyService.setLastLeftLobbyId(lobbyId);
    }

    @Override
    public void setOnGameStartAction(Action0 action) {
        this.pendingAction = action;
    }

    @Override
    public long getTotalPlayTime(String itemId) {
        return gameSessionStore.getTotalPlayTime(itemId);
    }

    @Override
    public boolean isRated(ItemDetails details) {
        return false;
    }

    /**
     * Emits one ID and stops, because of take(1), so later session changes are ignored. When the
     * second element of the current pair has no ID and the first carries a game ID, that game ID
     * is used; in every other case, including when the second element does have an ID, the user's
     * profile ID is used. Example: second is null and first has game ID g, giving g; second has an
     * ID, giving the profile ID. A failed profile Result becomes a stream error through
     * getOrThrow.
     */
    private Observable<String> observeLobbyId() {
        return gameSessionStore.observeGameSessions()
                .switchMap(sessions -> {
                    String lobbyId = sessions.second == null ? null : sessions.second.getId();
                    if (lobbyId == null) {
                        final String gameId = sessions.first == null ? null : sessions.first.getGameId();
                        if (gameId != null) {
                            return Observable.just(gameId);
                        }
                    }
                    final Observable<UserProfile> profile = userDataService.getUserProfile().compose(Result.getOrThrow());
                    return profile.map(UserProfile::getId);
                }).take(1);
    }

    /**
     * Makes the same choice as observeLobbyId, but the last fallback is the current group's ID, so
     * the single value emitted here can be null when there is no group.
     */
    private Observable<String> observeLobbyIdOrNull() {
        return gameSessionStore.observeGameSessions()
                .switchMap(sessions -> {
                    String lobbyId = sessions.second == null ? null : sessions.second.getId();
                    if (lobbyId == null) {
                        final String gameId = sessions.first == null ? null : sessions.first.getGameId();
                        if (gameId != null) {
                            return Observable.just(gameId);
                        }
                    }
                    // Falls back to the current group's ID, which may be null.
                    return gameService.fetchCurrentGroup()
                            .compose(Result.getOrThrow())
                            .map(x -> x == null ? null : x.getId());
                }).take(1);
    }

    /**
     * Transformer for a stream of sessions. It pairs the first session with one lobby ID, waits
     * until observeReady emits, then on the main thread builds game intents for that session and
     * starts them. Because of take(1) only one session is ever launched, and switchMap drops an
     * unfinished lookup when a newer session arrives first.
     */
    private Observable.Transformer<GameSession, Float> launchWithSession(ItemDetails details, ItemDetails parent, String gameModeSize, String chatModeSize) {
        return observable -> observable
                .switchMap(session -> {
                    // The pair holds the lobby ID first and the session second, the order in which
                    // buildGameIntentsForSession reads them.
                    return observeLobbyId().map(sessionId -> new Pair<>(sessionId, session));
                })
                .take(1)
                .filter(pair -> pair != null)
                .switchMap(pair -> gameSessionStore.observeReady().map(empty -> pair))
                .observeOn(schedulers.getMainScheduler())
                .switchMap(pair -> GameActivity.buildGameIntentsForSession(
                        context,
                        pair.first,
                        details,
                        parent,
                        gameSessionStore,
                        pair.second,
                        sessionBridge.getUserName(),
                        false,
                        true,
                        null,
                        playerIdProvider.getUserId(),
                        PlayerMode.PLAYER,
                        gameModeSize, chatModeSize))
                .compose(activityResultTransformer());
    }

    @Override
    public Observable<Float> buildJoinObservable(ItemDetails details, ItemDetails parent, final GameEvent gameEvent, String gameModeSize, String chatModeSize) {
        // Both IDs are required before anything is loaded; the error is returned as a stream, so
        // the caller sees it on subscription rather than as a thrown exception.
        if (details.getItemId() == null || parent.getItemId() == null) {
            return Observable.error(new IllegalArgumentException(
                    "no item ID to launch"));
        }

        // Starts background loading for the parent item before either launch path runs.
        itemTracker.loadBackground(parent.getItemId(),
                parent.getItemVersionId());

        // Debug path: skips intent building and opens IPActivity directly once observeLobbyInvite
        // emits, reporting progress as 1.0.
        if (DebugFlags.isFlagEnabled("directGameConnectTest")) {
            return gameSessionStore.observeLobbyInvite(details.getItemId(), false)
                    .map(o -> 1.0f)
                    .observeOn(schedulers.getMainScheduler())
                    .doOnNext(progress -> {
                        final Intent intent = new Intent(context, IPActivity.class);
                        intent.putExtra("game-id", details.getContentTag());
                        // context may not be an Activity, and Android requires this flag to start
                        // an activity from a non-Activity context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    });
        } else {
            Observable<? extends Pair> sessionsMaybe;
            // With no game mode size, both lookups are zipped: first from observeLobbyId, second
            // from observeLobbyIdOrNull. Otherwise the pair is the lobby ID and gameModeSize,
            // built by newPair. Either way pair.first goes to buildGameIntents as its session ID
            // and pair.second as the argument after the user ID.
            if (gameModeSize == null) {
                sessionsMaybe = Observable.zip(
                        observeLobbyId(), observeLobbyIdOrNull(),
                        Pair::new);
            } else {
                sessionsMaybe = observeLobbyId().map(sessionId -> newPair(gameModeSize, sessionId));
            }

            // Hops to the main thread before building intents, then hands them to
            // activityResultTransformer, so the caller sees 0.0 and then 1.0 for each started
            // activity.
            return sessionsMaybe
                    .observeOn(schedulers.getMainScheduler())
                    .switchMap(pair -> GameActivity.buildGameIntents(context, (String) pair.first, details, parent, gameSessionStore,
                            sessionBridge.getUserName(), false, gameEvent, playerIdProvider.getUserId(), (String) pair.second,
                            chatModeSize))
                    .compose(activityResultTransformer());
        }
    }

    /**
     * The argument order is the reverse of the pair's: first is sessionId and second is gameModeSize.
     */
    public static Pair newPair(String gameModeSize, String sessionId) {
        return new Pair<>(sessionId, gameModeSize);
    }

    @Override
    public Observable<Float> buildStartObservable(ItemDetails details, ItemDetails parent, GameEvent pagingViewAction, final String gameMode, String chatMode) {
        if (details.getItemId() == null || parent.getItemId() == null) {
            return Observable.error(new IllegalArgumentException(
                    "no item ID to launch in background"));
        }

        // The key combines item and parent IDs with their versions, so the lobby is looked up for
        // that exact pair of versions.
        final GameModeReference itemKey = new GameModeReference(details.getItemId(), details.getItemVersionId(), parent.getItemId(), parent.getItemVersionId());
        // Waits for the first lobby update that is in game with a ready session; earlier updates
        // are filtered out, and a failed Result surfaces as an error through getOrThrow.
        return lobbyService.observeLobby(new SessionConnectOptions(itemKey, pagingViewAction, playerIdProvider.getUserId(), PlayerMode.PLAYER, gameMode, chatMode))
                .compose(Result.getOrThrow())
                .filter(lobby -> lobby.getState() == LobbyState.State.IN_GAME && lobby.getReadySession() != null)
                .take(1)
                .switchMap(lobby -> {
                    // Pairs the lobby with one lobby ID from observeLobbyId; this is
                    // android.util.Pair, unlike the androidx Pair used elsewhere in this class.
                    return observeLobbyId().map(sessionId -> new android.util.Pair<>(sessionId, lobby));
                })
                .take(1)
                .doOnNext(pair -> {
                    // Logged only for parents with more than one own content item, and at most
                    // once per launch, since the stream is limited to one pair.
                    if (parent.getOwnContentCount() > 1) {
                        analytics2.logStreamWithContext(LogStream.USER, "APP_LAUNCH_MULTIPLAYER", Collections.singletonMap("itemId", parent.getItemId()));
                    }
                })
                .observeOn(this.schedulers.getMainScheduler())
                .switchMap(pair -> {
                    // The ready session and the lobby's own ID both come from the lobby that
                    // passed the filter; gameMode is passed last.
                    return GameActivity.buildGameIntentsForSession(context, pair.first, details, parent, gameSessionStore, pair.second.getReadySession(),
                            sessionBridge.getUserName(),
                            false, true, pagingViewAction, playerIdProvider.getUserId(), PlayerMode.PLAYER,
                            pair.second.getId(), gameMode);
                })
                .compose(activityResultTransformer());
    }

    public static Intent withNewTaskFlags(Intent intent) {
        // Adds the two flags to those already set instead of replacing them, and returns the same
        // intent it changed.
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    private Observable.Transformer<Intent, Float> activityResultTransformer() {
        // Maps each built item through IntentHandlerFunc and pairs it with the latest non-null
        // activity; under withLatestFrom, anything emitted before an activity has appeared is
        // dropped, not queued. Each pair starts its activity for a result, progress starts at 0.0
        // and becomes 1.0 per launch, and share lets several subscribers use one upstream
        // subscription, so an intent is not started once per subscriber.
        return in -> in.map(IntentHandlerFunc.INSTANCE)
                .withLatestFrom(activityProvider.observeActivity(false)
                                .filter(activity -> activity != null),
                        Pair::new)
                .doOnNext(out -> {
                    out.second.startActivityForResult(out.first, 42);
                })
                .map(pair -> 1.0f)
                .startWith(0.0f)
                .compose(RxUtils.replayLatest())
                .share();
    }

    private void reportItem(ItemCatalog iac, GameLaunchService.LaunchedItem launchedItem) {
        // Refreshes the launched item's cached details; the delegate subscribes and the emitted
        // values are ignored.
        Observable<?> x = iac.refreshItem(launchedItem.getItemId(), launchedItem.getItemVersion());
        delegate.attachObservable(x, RxUtils.noopAction1());
    }

    /**
     * Immutable value holding the IDs of one launched item; equality and hashing use all four
     * fields, and any of them may be null.
     */
    public static class LaunchedItem {
        public final String groupId;
        public final String lobbyId;
        public final String itemId;
        public final String itemVersion;

        public LaunchedItem(String groupId, String lobbyId, String itemId, String itemVersion) {
            this.groupId = groupId;
            this.lobbyId = lobbyId;
            this.itemId = itemId;
            this.itemVersion = itemVersion;
        }

        public String getGroupId() {
            return this.groupId;
        }

        public String getLobbyId() {
            return this.lobbyId;
        }

        public String getItemId() {
            return this.itemId;
        }

        public String getItemVersion() {
            return this.itemVersion;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (o != null && GameLaunchService.LaunchedItem.class == o.getClass()) {
                GameLaunchService.LaunchedItem that = (GameLaunchService.LaunchedItem) o;
                // Each field is compared null-safely: two nulls match, while a null and a non-null
                // never do.
                if (this.groupId != null) {
                    if (!this.groupId.equals(that.groupId)) {
                        return false;
                    }
                } else if (that.groupId != null) {
                    return false;
                }

                if (this.lobbyId != null) {
                    if (!this.lobbyId.equals(that.lobbyId)) {
                        return false;
                    }
                } else if (that.lobbyId != null) {
                    return false;
                }

                if (this.itemId != null) {
                    if (!this.itemId.equals(that.itemId)) {
                        return false;
                    }
                } else if (that.itemId != null) {
                    return false;
                }

                if (this.itemVersion != null) {
                    if (!this.itemVersion.equals(that.itemVersion)) {
                        return false;
                    }
                } else if (that.itemVersion != null) {
                    return false;
                }

                return true;
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Uses the same fields as equals, so equal items get equal hashes; null fields count
            // as 0, so an item with all four fields null hashes to 0.
            int result = this.groupId != null ? this.groupId.hashCode() : 0;
            result = 31 * result + (this.lobbyId != null ? this.lobbyId.hashCode() : 0);
            result = 31 * result + (this.itemId != null ? this.itemId.hashCode() : 0);
            result = 31 * result + (this.itemVersion != null ? this.itemVersion.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "LaunchedItem{groupId='" + this.groupId + '\''
                    + ", lobbyId='" + this.lobbyId + '\''
                    + ", itemId='" + this.itemId + '\''
                    + ", itemVersion='" + this.itemVersion + '\''
                    + '}';
        }
    }
}
