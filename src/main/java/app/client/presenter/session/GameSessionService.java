/*
 * Joins a multiplayer game lobby and publishes its changing state, and also serves lookups of
 * recent players and game sessions. observeLobby waits for any earlier join to finish (for at most
 * two seconds) and sends one join request. It then polls the lobby every second until the state is
 * IN_GAME or FAILED, and for IN_GAME fetches the game session. On an HTTP 409 it leaves the lobby
 * and joins again. Each join's state stream is put into lobbyStateSubject, and observeLobbyChanges
 * follows only the newest one. The lock field guards that subject and the pending ids that
 * leaveLobby, joinLobbyById, playGame and leaveLobbyIfJoined read and clear.
 */
package app.client.presenter.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import live.hatch.base.NetworkRequestProxy;
import live.hatch.data.DeviceType;
import live.hatch.data.LogStream;
import live.hatch.data.gamesession.GameSession;
import live.hatch.data.gamesession.LobbyState;
import live.hatch.exceptions.CancelledException;
import live.hatch.exceptions.GroupLobbyFullException;
import live.hatch.exceptions.SessionFailedException;
import live.hatch.service.IUserDataService;

import app.rx.ActionGate;
import app.rx.PendingRequestHolder;
import app.result.Result;
import app.session.request.GameSessionUpdate;
import app.session.request.JoinGameRequest;
import app.session.request.JoinLobbyWithItemRequest;
import app.session.request.SessionConnectOptions;
import app.session.request.SessionIdHolder;
import app.multiplayer.group.GameModeReference;
import app.model.IdListResults;
import app.model.playlist.Playlist;
import app.service.PlaylistSource;
import app.api.ProfileGroupService;
import app.multiplayer.group.GameSessionInvitation;
import live.hatch.data.multiplayer.InvitationType;
import app.linking.token.UserProfile;
import app.game2.GameVersion;
import app.presenter.ItemCatalog;
import app.presenter.KidsModeSettings;
import app.presenter.EventLogger;
import app.presenter.DataServices;
import app.presenter.CompetitionRepository;
import app.presenter.ViewStateProvider;
import app.presenter.SchedulerProvider;
import app.presenter.ConnectionState;
import app.presenter.NetworkSettings;
import app.presenter.FriendsPresenter;
import app.signin.auth.AuthController;
import app.analytics.backend.BaseEventTracker;
import app.socket.TypedEvent;
import app.util.HttpErrorCodes;
import app.util.RxUtils;
import app.util.TextUtils2;
import app.util.DeviceInfo;
import app.util.NetworkUtil;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.functions.Func0;
import rx.subjects.BehaviorSubject;
import app.audio.aac.DelegatingLifecycle;
import app.audio.aac.IgnoreResultAction;
import app.audio.aac.ThrowOnErrorAction;

public class GameSessionService extends DelegatingLifecycle implements FriendsPresenter, PlaylistSource {

    /**
     * Event name registered on the live update connection in onResult; its messages are decoded as
     * GameSessionUpdate.
     */
    public static final String GAME_SESSION_UPDATED_STREAM = "stream:game-session:updated";

    /**
     * Name of the private SharedPreferences file that keeps the last left lobby id across
     * restarts.
     */
    public static final String SESSION_STATUS_PREFS = "session_status";

    public static final String LOG_TAG = "GameSessionS";

    public static final String LAST_LEFT_LOBBY_ID_KEY = "last_left_lobby_id";

    /**
     * Gap between two getLobby polls; pollLobby's first request also waits this long.
     */
    public static final long POLL_PERIOD_SECONDS = 1L;

    /**
     * Built in the constructor. Its proxy is sessionApi, and observeFriendsOnline and
     * observeBlockedUsers also use it through withNormalRefresh.
     */
    public final NetworkRequestProxy<app.api.GameSessionService, app.api.GameSessionService, String> requestProxy;

    /**
     * Holds the state stream of the current join. A stream of a single null means no lobby, and it
     * is the value restored by every reset. It is replaced only under lock, and
     * observeLobbyChanges switches to whichever stream it holds.
     */
    public final BehaviorSubject<Observable<LobbyState>> lobbyStateSubject =
            BehaviorSubject.create(Observable.just(null));

    /**
     * Last left lobby id, seeded from prefs in the constructor and replayed to each new subscriber
     * of observeLastLeftLobbyId.
     */
    public final BehaviorSubject<String> lobbyIdSubject = BehaviorSubject.create();

    /**
     * Guards lobbyStateSubject swaps, joinedLobbyId, pendingJoinLobbyId, pendingSessionId and
     * reads and writes of lobbyIdSubject.
     */
    public final Object lock = new Object();

    /**
     * observeLobby gets its gate and the previous join's call from replaceAndTake; leaveLobby and
     * joinLobbyById call cancelPending on it.
     */
    public final PendingRequestHolder joinCoordinator = new PendingRequestHolder();

    /**
     * Filled by the live update subscriber set up in onResult and emptied by drainPendingUpdates.
     * Both hold pendingUpdatesLock. The 20 is only the starting capacity, not a limit.
     */
    public final List<GameSessionUpdate> pendingUpdates = new ArrayList<>(20);
    public final Object pendingUpdatesLock = new Object();

    /**
     * Group id of the latest observeLobby call. leaveLobbyIfJoined resets lobby state only when its
     * argument equals this value.
     */
    public String joinedLobbyId = null;

    public final app.api.GameSessionService sessionApi;

    public final ProfileGroupService groupApi;

    public final Context context;

    public final NetworkSettings deviceInfo;

    public final EventLogger analytics;

    public final IUserDataService userDataService;

    public final SchedulerProvider scheduler;

    public final ViewStateProvider apiConfig;

    /**
     * Competition id of the latest join. joinLobbyById and playGame act only when their id
     * equals it.
     */
    public String pendingJoinLobbyId = null;

    /**
     * Session id from the latest joinLobby response. joinSession, playGame and joinLobbyById read
     * it, and joinLobbyById clears it.
     */
    public String pendingSessionId = null;

    public final CompetitionRepository appConfig;
    public final SharedPreferences prefs;

    /**
     * Set, together with the two fields below, only in onResult. They stay null until a live
     * connection is handed in.
     */
    public Observable<GameSessionUpdate> sessionUpdates = null;

    public Observable<Throwable> liveUpdateErrors = null;

    public ConnectionState liveUpdateStream = null;

    public final ItemCatalog playroomRefs;

    public GameSessionService(Context context,
                              ViewStateProvider apiConfig,
                              AuthController authController,
                              ItemCatalog playroomRefs,
                              DataServices connectivity,
                              NetworkSettings deviceInfo,
                              EventLogger analytics,
                              IUserDataService userDataService,
                              CompetitionRepository appConfig,
                              KidsModeSettings kidsModeSettings,
                              SchedulerProvider scheduler) {
        this.context = context;
        this.apiConfig = apiConfig;
        this.playroomRefs = playroomRefs;

        this.deviceInfo = deviceInfo;

        this.analytics = analytics;

        this.userDataService = userDataService;

        this.appConfig = appConfig;

        this.scheduler = scheduler;

        // The stored id is read once here. Later changes go through setLastLeftLobbyId, which
        // writes both the subject and the file.
        prefs = context.getSharedPreferences(SESSION_STATUS_PREFS, Context.MODE_PRIVATE);
        // Seeded before anyone subscribes, so observeLastLeftLobbyId replays the stored id, or null
        // if none was ever stored.
        lobbyIdSubject.onNext(prefs.getString(LAST_LEFT_LOBBY_ID_KEY, null));

        // Both proxies are built with the auth token stream, connectivity and api config, so calls
        // made through sessionApi and groupApi go through a NetworkRequestProxy.
        requestProxy = new NetworkRequestProxy<>(app.api.GameSessionService.class,
                app.api.GameSessionService.class, authController.observeTokens(), connectivity, apiConfig, authController);
        sessionApi = requestProxy.getProxy();
        groupApi = new NetworkRequestProxy<>(ProfileGroupService.class, ProfileGroupService.class,
                authController.observeTokens(), connectivity, apiConfig, authController).getProxy();

        // Every kids mode change runs leaveLobby, which drops lobby state and cancels any
        // pending join.
        delegate.attachObservable(kidsModeSettings.observeKidsModeChanges(), itemCatalog -> leaveLobby());
    }

    /**
     * Whatever the live update fields hold, the result is always pollLobby on the lobby id of the
     * first join response.
     */
    private Observable<Result<LobbyState>> pollAfterState(LobbyState state) {
        state.getSessionId();
        if (sessionUpdates != null && liveUpdateErrors != null) {
            ConnectionState stream = liveUpdateStream;
            if (stream != null) {
                stream.isConnected();
            }
        }

        return pollLobby(state.getId());
    }

    /**
     * Emits the join response and then the poll results, stops when the gate cancels, and stops on
     * the first finished result, which is still emitted. Only then are FAILED or null states
     * turned into SessionFailedException results, and IN_GAME expanded into WAITING_SERVER plus
     * the state with the session. The trailing null marks the end for observeLobby, which cuts
     * joinStreamFinite at the first null.
     */
    private Observable<Result<LobbyState>> buildJoinStream(ActionGate gate,
                                                           Observable<Result<LobbyState>> immediate,
                                                           Observable<Result<LobbyState>> pollAfter,
                                                           String itemId) {
        return immediate.concatWith(pollAfter)
                .compose(gate.cancelWhenCancelled())
                .takeUntil(GameSessionService::isJoinFinished)
                .map(GameSessionService::toFailedIfError)
                .compose(resumeInGameSession(itemId))
                .concatWith(Observable.just(null));
    }

    // Error code 2001 means the group lobby is full.
    private <T> Observable.Transformer<T, T> mapJoinErrors(SessionConnectOptions options) {
        // The error code is read from the failed response with the api's Gson. Any error other
        // than 2001 passes on unchanged.
        return observable -> observable
                .onErrorResumeNext(throwable -> {
                    int code = HttpErrorCodes.getErrorCode(throwable, apiConfig.getGson());

                    if (code == 2001) {
                        // The exception carries a GameModeReference rebuilt from the options
                        // (competition, tracking context, game mode and version) plus the game
                        // event, so the caller can tell which mode was full.
                        return Observable.error(new GroupLobbyFullException(
                                new GameModeReference(options.getCompetitionId(),
                                        options.getStartTrackingContext(),
                                        options.getGameModeId(),
                                        options.getGameModeVersionId()),
                                options.getGameEvent()));
                    }

                    return Observable.error(throwable);
                });
    }

    // On HTTP 409 the current lobby is left and the join is started again.
    private Observable<Result<LobbyState>> retryOnConflict(SessionConnectOptions options, Observable<Result<LobbyState>> joinStream, Observer<LobbyState> lobbyState) {
        // Each result is paired with whether its error carries HTTP 409. A null result, such as
        // the trailing end marker, is paired with false.
        return joinStream.map(result ->
                        new androidx.core.util.Pair<>(result, result != null && NetworkUtil.hasHttpCode(result.getError(), 409)))
                .takeUntil(result -> result.second)
                .switchMap(result -> {
                    if (result.second) {
                        // Leaves the lobby, pushes null into the caller's lobby state, and then
                        // calls observeLobby again with the same options. The new call replaces
                        // the coordinator and the published stream.
                        return observeLeaveLobby()
                                .doOnNext(blank -> lobbyState.onNext(null))
                                .switchMap(blank -> observeLobby(options));
                    }
                    return Observable.just(result.first);
                });
    }

    private Observable<Result<LobbyState>> pollLobby(String sessionId) {
        // switchMap drops a getLobby request still in flight when the next tick fires, so at most
        // one poll request is followed at a time.
        return Observable.interval(POLL_PERIOD_SECONDS, TimeUnit.SECONDS, scheduler.getIoScheduler())
                .switchMap((tick) ->
                        sessionApi.getLobby(sessionId)
                                .compose(Result.toResults(true)));
    }

    /**
     * Identity check: an older join that ends after a newer one started must not wipe the newer
     * join's published state.
     */
    private void clearLobbyIfCurrent(Observable<LobbyState> lobby) {
        synchronized (lock) {
            if (lobbyStateSubject.getValue() == lobby) {
                lobbyStateSubject.onNext(Observable.just(null));
            }
        }
    }

    private String getLastLobbyId() {
        synchronized (lock) {
            return lobbyIdSubject.getValue();
        }
    }

    /**
     * Also clears joinedLobbyId, so a later leaveLobbyIfJoined for the same group does nothing.
     */
    private void resetLobbyState() {
        synchronized (lock) {
            lobbyStateSubject.onNext(Observable.just(null));
            joinedLobbyId = null;
        }
    }

    /**
     * For example, a data result whose state is FAILED, or whose data is null, becomes an error
     * result holding a new SessionFailedException. Any other result is returned as is.
     */
    public static Result<LobbyState> toFailedIfError(Result<LobbyState> result) {
        if (isFailedResult(result)) {
            return new Result<>(new SessionFailedException(), true);
        }
        return result;
    }

    /**
     * Static route to clearLobbyIfCurrent, used by the anonymous subscriber in observeLobby.
     */
    public static void clearLobbyStateFor(GameSessionService that, Observable<LobbyState> lobby) {
        that.clearLobbyIfCurrent(lobby);
    }

    /**
     * IN_GAME and FAILED end the join polling in isJoinFinished.
     */
    public static boolean isTerminalState(LobbyState.State state) {
        return state == LobbyState.State.IN_GAME || state == LobbyState.State.FAILED;
    }

    public static boolean isActiveState(LobbyState.State state) {
        return isTerminalState(state) || state == LobbyState.State.WAITING_SERVER;
    }

    /**
     * States other than IN_GAME pass through unchanged. IN_GAME with no session id becomes a
     * result that holds both the state and an error. Otherwise WAITING_SERVER is emitted first
     * while the game session is fetched. A null session becomes FAILED. A found session gets the
     * current user's id as client id and is attached to a copy of the state, and the receipt is
     * logged.
     */
    private Observable.Transformer<Result<LobbyState>, Result<LobbyState>> resumeInGameSession(String itemId) {
        return observable -> observable
                .compose(Result.switchMapResult(newState -> {
                    if (newState.getState() != LobbyState.State.IN_GAME) {
                        return Observable.just(new Result<>(newState, true));
                    }
                    String sessionId = newState.getSessionId();
                    if (sessionId == null) {
                        return Observable.just(new Result<>(newState, new Exception("no session ID"), true));
                    }
                    return sessionApi.getGameSession(sessionId)
                            .doOnError(ThrowOnErrorAction.INSTANCE)
                            .switchMap(value -> {
                                if (value == null) {
                                    return Observable.just(new Result<>(newState.withState(LobbyState.State.FAILED), true));
                                }
                                // The current user is loaded with true passed to loadCurrentUser,
                                // and its id is set as the session's client id before the session
                                // is attached.
                                return userDataService.loadCurrentUser(true)
                                        .compose(Result.mapData(owner -> {
                                            value.setClientId(owner.getId());
                                            // The state is copied, not changed in place, so the
                                            // IN_GAME state already emitted keeps no session
                                            // reference.
                                            LobbyState traced = newState.copy();
                                            traced.setReadySession(value);
                                            logSessionReceived(itemId, value);
                                            return traced;
                                        }));
                            })
                            .startWith(new Result<>(newState.withState(LobbyState.State.WAITING_SERVER), true));
                }));
    }

    /**
     * Cancellation always ends the join. A data result ends it when the data is null or its state
     * is terminal. A null state keeps polling, and results without data, such as poll errors,
     * never end it. For example, a WAITING_SERVER state returns false and polling goes on, while
     * IN_GAME returns true.
     */
    public static boolean isJoinFinished(Result<LobbyState> s) {
        if (s.getError() instanceof CancelledException) {
            return true;
        }

        if (s.hasDataValue()) {
            LobbyState lobbyState = s.getData();
            return !(lobbyState != null && (lobbyState.getState() == null || !isTerminalState(lobbyState.getState())));
        } else {
            return false;
        }
    }

    /**
     * Error results without data count as not failed here. They pass on unchanged through
     * toFailedIfError.
     */
    public static boolean isFailedResult(Result<LobbyState> state) {
        Object value = "Check session failed state: " + state;
        if (state.hasDataValue()) {
            LobbyState result = state.getData();
            return result == null || result.getState() == LobbyState.State.FAILED;
        }
        return false;
    }

    @Override
    public void leaveLobby() {
        // The state is reset before the cancel, so observers see no lobby at once. The leave
        // request's result is ignored.
        resetLobbyState();
        joinCoordinator.cancelPending();
        delegate.attachObservable(observeLeaveLobby(), RxUtils.noopAction1());
    }

    /**
     * Stores the connection and keeps every game session update it delivers in pendingUpdates
     * until drainPendingUpdates takes them.
     */
    @Override
    public void onResult(ConnectionState stream) {
        liveUpdateStream = stream;

        // The event type is registered before observeMessages so that updates decode into
        // GameSessionUpdate.
        stream.registerEvent(new TypedEvent<>(GAME_SESSION_UPDATED_STREAM,
                new TypeToken<GameSessionUpdate>() {
                }));
        sessionUpdates = stream
                .observeMessages(GAME_SESSION_UPDATED_STREAM, GameSessionUpdate.class);
        // Connection errors are kept beside the update stream, and pollAfterState checks that both
        // are set.
        liveUpdateErrors = stream.connectionErrors();
        delegate.attachObservable(sessionUpdates, update -> {
            Object value = "Session update: " + update;

            synchronized (pendingUpdatesLock) {
                pendingUpdates.add(update);
            }
        });
    }

    /**
     * The list is copied and cleared under the same lock, so an update that arrives during the
     * drain goes to the next drain. The copy is emitted after the lock is released.
     */
    private Observable drainPendingUpdates() {
        List<GameSessionUpdate> updates;

        synchronized (pendingUpdatesLock) {
            updates = new ArrayList<>(pendingUpdates);
            pendingUpdates.clear();
        }

        Object value = "Pending state updates: " + updates;

        return Observable.from(updates);
    }

    public DeviceType getDeviceType() {
        // TV devices report DeviceType.TV and all others MOBILE. The value goes into the join and
        // game requests.
        return DeviceInfo.isTv(context) ? DeviceType.TV : DeviceType.MOBILE;
    }

    @Override
    public Observable<Result<LobbyState>> observeLobby(SessionConnectOptions options) {
        // The whole setup runs under lock, so two concurrent joins cannot interleave the
        // coordinator swap and the stream publication.
        synchronized (lock) {
            String debugMessage = "Join lobby: " + options;

            getLastLobbyId();

            // The group id is remembered so that leaveLobbyIfJoined with this group id resets the
            // state.
            joinedLobbyId = options.getGroupId();

            // The pair is raw, hence the casts: first is the gate for this join, second is the
            // previous join's pending call.
            androidx.core.util.Pair coordinatorPair =
                    joinCoordinator.replaceAndTake();
            ActionGate joinGate = (ActionGate) coordinatorPair.first;
            Observable<?> previousCall = (Observable<?>) coordinatorPair.second;

            // The competition id is what joinLobbyById and playGame compare against.
            pendingJoinLobbyId = options.getCompetitionId();
            // The request waits for the previous call's first emission. A timeout after 2 seconds,
            // or any error, is logged and treated as done, and take(1) makes sure joinLobby is
            // sent only once.
            Observable<Result<LobbyState>> poller =
                    previousCall
                            .timeout(2L, TimeUnit.SECONDS)
                            .map(flag -> RxUtils.NO_VALUE)
                            .onErrorReturn(throwable -> {
                                Log.e(LOG_TAG, "Cancellation timeout", throwable);
                                return RxUtils.NO_VALUE;
                            })
                            .take(1)
                            .switchMap(flag -> {
                                // Built inside switchMap, so getLastLobbyId is read when the
                                // request is sent, not when observeLobby is called.
                                JoinLobbyWithItemRequest joinLobbyRequest = new JoinLobbyWithItemRequest(
                                        options.getGameModeId(),
                                        options.getGameModeVersionId(),
                                        options.getGameEventId(),
                                        options.getCompetitionDeviceGroupCode(),
                                        options.getPlayerMode(),
                                        "DETAILS",
                                        deviceInfo.getNetworkType(),
                                        deviceInfo.getNetworkSubType(),
                                        GameVersion.getVersion(),
                                        getDeviceType(),
                                        options.getGroupId(),
                                        options.getLobbyId(),
                                        getLastLobbyId()
                                );

                                return sessionApi.joinLobby(joinLobbyRequest);
                            })
                            .compose(mapJoinErrors(options))
                            .doOnNext(newState -> {
                                Object value = "Join session, starting poll, state: " + newState;

                                synchronized (lock) {
                                    pendingSessionId = newState.getSessionId();
                                }
                            })
                            .subscribeOn(scheduler.getIoScheduler())
                            .compose(Result.materializeResults(true));

            // The poller is subscribed once here, and the BehaviorSubject replays its first
            // result. Both uses of firstJoinResult below therefore share one joinLobby call.
            BehaviorSubject<Result<LobbyState>> coordinationStream =
                    BehaviorSubject.create();

            delegate.attachObservable(poller, coordinationStream::onNext);

            Observable<Result<LobbyState>> firstJoinResult =
                    coordinationStream.take(1);

            // Polling starts only after a first result that has data and no error. Otherwise only
            // that first result goes out, followed by the end marker.
            Observable<Result<LobbyState>> stream =
                    buildJoinStream(
                            joinGate,
                            firstJoinResult,
                            firstJoinResult.switchMap(result -> {
                                if (result.getError() == null && result.getData() != null) {
                                    return pollAfterState(result.getData());
                                }
                                return Observable.empty();
                            }),
                            options.getCompetitionId()
                    );

            // Receives the data of each join result. On a 409 retry, retryOnConflict pushes null
            // into it.
            BehaviorSubject<LobbyState> parentSubject = BehaviorSubject.create();
            Observable<Result<LobbyState>> result =
                    retryOnConflict(options, stream, parentSubject);

            BehaviorSubject<Result<LobbyState>> joinStream = BehaviorSubject.create();

            // Completion becomes a null item, which marks the end, and an error becomes an error
            // Result item. The BehaviorSubject keeps the latest item for late subscribers.
            delegate.attachObservableSubscriber(result, new Subscriber<Result<LobbyState>>() {
                @Override
                public void onNext(Result<LobbyState> l) {
                    joinStream.onNext(l);
                }

                @Override
                public void onCompleted() {
                    joinStream.onNext(null);
                }

                @Override
                public void onError(Throwable error) {
                    joinStream.onNext(new Result<>(error, true));
                }
            });

            // Forwards the data of every non-null item, including null data from error results,
            // into parentSubject.
            delegate.attachObservable(
                    joinStream.filter((it) -> it != null)
                            .map((it) -> it.getData()),
                    (it) -> parentSubject.onNext(it)
            );

            // Finite view: it ends at the first null and never emits that null.
            Observable<Result<LobbyState>> joinStreamFinite = joinStream
                    .takeUntil((it) -> it == null)
                    .filter((it) -> it != null);

            // The first item's data is always published. Later items are published only when they
            // carry data or a non-IO error. For example, the sequence joined, IO timeout, IN_GAME
            // publishes the joined state and then IN_GAME, so a passing network failure does not
            // publish a null lobby.
            Observable<LobbyState> state = joinStreamFinite
                    .skip(1)
                    .filter(lob -> lob.hasDataValue()
                            ||
                            (lob.getError() != null && !NetworkUtil.hasIoCause(lob.getError()))
                    )
                    .map(Result::getData)
                    .startWith(joinStreamFinite.take(1).map(Result::getData));

            // Published under lock, so observeLobbyChanges switches to this join's states.
            lobbyStateSubject.onNext(state);

            // Clears the published state only if this join's stream is still the current one.
            Func0<Observable<?>> cleanupTask = () -> {
                clearLobbyIfCurrent(state);
                return Observable.just(RxUtils.NO_VALUE);
            };

            // The cleanup is handed to this join's gate together with the delegate's registry.
            joinGate.submit(new ActionGate.GatedAction(cleanupTask,
                    delegate.getRegistry()));

            // When the join ends normally or with an error, its state is withdrawn unless a newer
            // join has replaced it.
            delegate.attachObservableSubscriber(joinStreamFinite, new Subscriber<Result<LobbyState>>() {
                @Override
                public void onCompleted() {
                    clearLobbyStateFor(GameSessionService.this, state);
                }

                @Override
                public void onError(Throwable e) {
                    clearLobbyStateFor(GameSessionService.this, state);
                }

                @Override
                public void onNext(Result<LobbyState> playroomModelResult) {

                }
            });

            // Callers get the finite stream. Because it is backed by a BehaviorSubject, a late
            // subscriber first receives the latest item.
            return joinStreamFinite;
        }
    }

    /**
     * The joined lobby is the playlist the game session plays through, known by the lobby's id.
     */
    @Override
    public Observable<Result<Playlist>> observePlaylist() {
        // No lobby gives a result with a null playlist. Otherwise the playlist only has its id set
        // to the lobby id.
        return observeLobbyChanges().map(lobby -> {
            Playlist playlist = null;
            if (lobby != null) {
                playlist = new Playlist();
                playlist.id = lobby.getId();
            }
            return new Result<>(playlist, true);
        });
    }

    @Override
    public Observable<?> reloadPlaylist() {
        // Completes after the current lobby value, which is always present because
        // lobbyStateSubject is seeded.
        return observeLobbyChanges().take(1);
    }

    /**
     * A player invited in game is invited to the party; a player taken off the game is removed
     * from it.
     */
    @Override
    public Observable<?> joinSession(String clientId) {
        // Uses the session id of the latest join response at call time, which may be null when no
        // join has answered.
        return groupApi.getMyInvitations(new GameSessionInvitation(InvitationType.IN_APP, clientId, pendingSessionId));
    }

    @Override
    public Observable<?> sendMessageTo(String clientId, String message) {
        // The message is ignored. Only clientId is passed to groupApi.deleteProfile.
        return groupApi.deleteProfile(clientId);
    }

    @Override
    public Observable<LobbyState> observeLobbyState() {
        return observeLobbyChanges().map(lobby -> {
            if (lobby == null) {
                return null;
            }

            // Single-player lobbies are reported as null. For example, a max player count of 1
            // gives null, while 2 passes the lobby through.
            if (lobby.getMaxPlayerCount() <= 1) {
                return null;
            }

            return lobby;
        });
    }

    @Override
    public void joinLobbyById(String id) {
        // Acts only on the id of the latest join, so a stale id is ignored. Both pending ids are
        // cleared, so a second call with the same id does nothing.
        synchronized (lock) {
            if (pendingJoinLobbyId != null && pendingJoinLobbyId.equals(id)) {
                pendingJoinLobbyId = null;
                lobbyStateSubject.onNext(Observable.just(null));

                try {

                    // A failing cancel is logged so that the pending session is still deleted
                    // below.
                    joinCoordinator.cancelPending();
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Cancellation exception", e);
                }

                if (pendingSessionId != null) {
                    leaveLobbyById(pendingSessionId);
                }
                pendingSessionId = null;
            }
        }
    }

    private void logSessionReceived(String itemId, GameSession session) {
        // Records the item id, the session id and the device build info under the
        // APP_RECEIVE_SERVER event on the user stream.
        HashMap<String, String> logParams = new HashMap<>(6);
        logParams.put("itemId", itemId);
        logParams.put("sessionId", session.getId());
        BaseEventTracker.putDeviceBuildInfo(logParams);

        analytics.logStreamWithContext(LogStream.USER, "APP_RECEIVE_SERVER", logParams);
    }

    @Override
    public void leaveLobbyById(String gameSessionId) {
        // The delete runs through delegate.attachObservable, and its result is ignored.
        delegate.attachObservable(deleteGameSession(gameSessionId), RxUtils.noopAction1());
    }

    @Override
    public void leaveLobbyIfJoined(String sessionId) {
        boolean removed = false;

        synchronized (lock) {
            // Compared against the group id stored by observeLobby.
            if (joinedLobbyId != null && joinedLobbyId.equals(sessionId)) {
                resetLobbyState();
                removed = true;
            }
        }

        // leaveLobby runs after the lock is released.
        if (removed) {
            leaveLobby();
        }
    }

    @Override
    public Observable<Result<?>> deleteGameSession(String gameSessionId) {
        // A null id returns a success result at once, with no request.
        if (gameSessionId != null) {
            return sessionApi.deleteGameSession(gameSessionId)
                    .map(ignored -> RxUtils.NO_VALUE)
                    .doOnNext(new IgnoreResultAction(gameSessionId))
                    .onErrorResumeNext(throwable -> {
                        // A 403 on delete counts as success. Other errors are logged and then
                        // wrapped into a Result by materializeResults.
                        if (NetworkUtil.hasHttpCode(throwable, 403)) {
                            return Observable.just(RxUtils.NO_VALUE);
                        }
                        return Observable.error(throwable);
                    })
                    .doOnError(throwable -> Log.e(LOG_TAG, "Session stop error", throwable))
                    .compose(Result.materializeResults(true));
        } else {
            return Observable.just(new Result<>(RxUtils.NO_VALUE, true));
        }
    }

    @Override
    public Observable<Result<List<String>>> observeFriendRequests(String token) {
        // The server's id list becomes a list of strings, with null results turned into an empty
        // list.
        return sessionApi.getRecentPlayers(token)
                .compose(toStringListTransformer());
    }

    @Override
    public void playGame(String lobbyId) {
        String currentSession = null;
        synchronized (lock) {
            // The pending session is used only when lobbyId matches the pending competition id.
            // Otherwise the request is still sent, with a null session id.
            if (pendingJoinLobbyId != null && pendingJoinLobbyId.equals(lobbyId)) {
                currentSession = pendingSessionId;
            }
        }

        delegate.attachObservable(
                sessionApi.playGame(new SessionIdHolder(currentSession)),
                RxUtils.noopAction1());
    }

    @Override
    public Observable<?> observeLeaveLobby() {
            return sessionApi.leaveLobby()
                    .map((it) -> RxUtils.NO_VALUE);
    }

    public static Observable.Transformer<Result<IdListResults>, Result<List<String>>> toStringListTransformer() {
        // Null results become an empty list, so callers never get null data from a successful
        // response.
        return (observable) -> observable.compose(Result.mapData(data -> {
            if (data.getResults() == null) {
                return Collections.emptyList();
            }
            return data.getResults();
        }));
    }

    private Observable.Transformer<Result<IdListResults>, Result<List<UserProfile>>>
    toPlayerList(boolean cacheFallback) {
        return (observable) ->
                observable
                        .compose(Result.mapData(response -> {
                            if (response.getResults() == null) {
                                return Collections.<String>emptyList();
                            }
                            return response.getResults();
                        }))
                        .compose((Result.switchMapResult(friendIds ->
                                userDataService.getUsersByIds(friendIds, cacheFallback))));
    }

    @Override
    public Observable<Result<List<UserProfile>>> observeFriendsOnline(String self) {
        // Requests go through withNormalRefresh on the proxy, and profiles are resolved with cache
        // fallback on. observeRecentFriends calls sessionApi directly with it off.
        return requestProxy
                .withNormalRefresh(service -> service.getRecentPlayers(self))
                .compose(toPlayerList(true));
    }

    @Override
    public Observable<GameSession> getLobbyGame(String id, String playroomId) {
        // Both ids are checked before any request, and the exception is thrown when the method is
        // called, not later through the observable.
        if (TextUtils2.isBlank(id) || TextUtils2.isBlank(playroomId)) {
            throw new IllegalArgumentException("sessionId and playroomId cannot be null");
        }
        JoinGameRequest joinGameRequest = new JoinGameRequest(deviceInfo.getNetworkType(),
                deviceInfo.getNetworkSubType(), GameVersion.getVersion(), playroomId, getDeviceType());
        // The session is fetched only after the join call emits, so the returned session reflects
        // the join.
        return sessionApi.joinGameSession(id, joinGameRequest)
                .switchMap(flag -> sessionApi.getGameSession(id));
    }

    @Override
    public Observable<String> observeLastLeftLobbyId() {
        return lobbyIdSubject;
    }

    @Override
    public void setLastLeftLobbyId(String id) {
        // The subject and the stored preference change together under lock. apply writes the file
        // asynchronously.
        synchronized (lock) {
            lobbyIdSubject.onNext(id);
            prefs.edit().putString(LAST_LEFT_LOBBY_ID_KEY, id).apply();
        }
    }

    @Override
    public Observable<Result<List<String>>> observeBlockedUsers(String lobbyRef) {
        return requestProxy
                .withNormalRefresh(service -> service.getRecentPlayers(lobbyRef))
                .compose(toStringListTransformer());
    }

    @Override
    public Observable<Result<List<UserProfile>>> observeRecentFriends(String lobbyRef) {
        return sessionApi.getRecentPlayers(lobbyRef).compose(toPlayerList(false));
    }

    @Override
    public Observable<LobbyState> observeLobbyChanges() {
        // switchMap drops the old join's stream as soon as a new one is published, so subscribers
        // only see the current join.
        return lobbyStateSubject.switchMap(it -> it);
    }

    @Override
    public Observable<Boolean> observeIsInLobby(String playroomId) {
        // True only for an existing session in the RUNNING state. A null session or any other
        // state gives false.
        return sessionApi.getGameSession(playroomId)
                .map(session -> session != null && session.getState() == GameSession.State.RUNNING);
    }

    /**
     * Always throws. The return type only lets it be used where a function returning an update is
     * needed.
     */
    public static GameSessionUpdate propagateError(Throwable throwable) {
        throw Exceptions.propagate(throwable);
    }

    public static void logSessionUpdate(GameSessionUpdate update) {
        Object value = "Some session update from live update: " + update;
    }

    public static Boolean matchesSessionId(String sessionId, GameSessionUpdate streamUpdate) {
        // sessionId must not be null, because equals is called on it.
        return sessionId.equals(streamUpdate.getId());
    }

    public static void logLobbyUpdate(LobbyState state) {
        Object value = "Lobby state from live update: " + state;
    }

    private Observable fallbackToPolling(LobbyState state, Throwable e) {
        // Logs the live update error and falls back to polling by the lobby id.
        Log.e(LOG_TAG, "Live update error, using legacy polling", e);

        return pollLobby(state.getId());
    }

    public static Result wrapLobbyState(LobbyState l) {
        return new Result<LobbyState>(l, true);
    }

    public static void propagateSessionError(Throwable throwable) {
        // Always throws, wrapping the cause in a SessionFailedException.
        throw Exceptions.propagate(new SessionFailedException(throwable));
    }
}
