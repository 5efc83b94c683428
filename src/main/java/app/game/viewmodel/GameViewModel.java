/*
 * Runs the in-game screen state for a streamed game session and wires many injected collaborators
 * (lobby, session source, playroom, capture, audio, multiplayer) together in the constructor. UI
 * and session state sit in RxJava BehaviorSubjects and atomics; constructor subscriptions react to
 * them, for example the resumed, local-input and session subjects together decide whether
 * connectionController connects or disconnects. setGame and setSession are the central mutators:
 * they update gameRef, gameSubject, sessionSubject and the lobby controller, and most observe*
 * methods derive from these subjects and move delivery to the main scheduler. The lifecycle
 * callbacks onPause, onResume, onStart and onStop flip the resumed, audio and capture state. Two
 * monitors are shared: lock guards the capture coordinator, audio and mic state, and sessionLock
 * guards the session and the overlay and menu subjects.
 */
package app.game.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.util.Pair;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Predicate;
import com.annimon.stream.operator.ObjDistinct;
import com.annimon.stream.operator.ObjMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import live.hatch.HatchApplication;
import live.hatch.activity.hatchedit.VideoEditorActivity;
import live.hatch.data.ContentReference;
import live.hatch.data.LogStream;
import live.hatch.data.Orientation;
import live.hatch.data.gamesession.GameSession;
import live.hatch.data.gamesession.PlayerMode;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.playroom.HostLoadingState;
import live.hatch.data.playroom.Playroom;
import live.hatch.data.ranking.LeaderboardMode;
import live.hatch.data.user.RelationshipStatus;
import live.hatch.game.PauseReason;
import live.hatch.game.viewmodel.MenuButtonPosition;
import live.hatch.service.IErrorHandler;
import live.hatch.service.ISharedContentService;
import live.hatch.service.IUserDataService;

import local.glow.ClientInfo;
import local.glow.GameView;

import org.apache.commons.lang3.tuple.Triple;

import tv.ads.GameInterstitialAdActivity;
import app.rx.GameEvent;
import app.rx.LifecycleDelegate;
import app.paging.PartialList2;
import app.paging.PartialList;
import app.result.Result;
import app.multiplayer.group.ProfileGroup;
import app.game.impl.PlayTimeTracker;
import app.game2.PlayTimeCounter;
import app.game.players.PlayerEntry;
import app.game3.GamePlaylist;
import app.game3.GameSessionManager;
import app.game3.PingMonitor;
import app.game3.ProgressTracker;
import app.game3.StatsProvider;
import app.game.impl.AudioCapture;
import app.game.impl.CaptureCoordinator;
import app.game.impl.GameAudioController;
import app.game.impl.MicCapture;
import app.game.impl.NoopDetails;
import app.game.impl.RankNotifier;
import app.game.impl.GamePlaylistPresenter;
import app.game.impl.VideoCapture;
import app.competition.data.Competition;
import app.game.ScreenSize;
import app.game.OngoingGame;
import app.model.playlist.Playlist;
import app.model.ranking.RankScore;
import app.model.ranking.RankChangeWithList;
import app.model.ranking.TotalCount;
import app.linking.token.OwnProfile;
import app.linking.token.UserProfile;
import app.presenter.ActivityGateway;
import app.presenter.ContentNavigator;
import live.hatch.service.IGameCapturedVideoService;
import app.service.ClockProvider;
import app.presenter.CompetitionSource;
import app.presenter.ConnectionController;
import app.presenter.EnabledControl;
import app.presenter.FlagStore;
import app.presenter.GameSessionSource;
import app.presenter.ScreenKeys;
import app.presenter.HostLoadingListener;
import app.presenter.InvitationTracker;
import app.presenter.ItemLookup;
import app.presenter.ItemStateSource;
import app.presenter.JsonProvider;
import app.presenter.LobbyPresenter;
import app.presenter.LobbyController;
import app.presenter.EventLogger;
import app.presenter.MediaSourceProvider;
import app.presenter.NetworkSettings;
import app.presenter.NotificationSink;
import app.presenter.AudioPermissionSource;
import app.presenter.PermissionApi;
import app.service.PlaylistSource;
import app.presenter.PlayroomController;
import app.presenter.PurchaseSource;
import app.presenter.SchedulerProvider;
import app.presenter.ScreenPresenters;
import app.presenter.ShareTargetPresenter;
import app.presenter.SharedContentGateway;
import app.presenter.UserSearchSource;
import app.presenter.VisibilityListener;
import app.audio.aac.AudioPermissionAction;
import app.audio.aac.HintDisplayPrefs;
import app.audio.aac.PermissionManager;
import app.service.impl.PlatformSettings;
import app.audio.aac.VideoPlayerService;
import app.analytics.backend.BaseEventTracker;
import app.core.DebugFlags;
import app.util.ABTest;
import app.util.DeviceInfo;
import app.util.MediaCapabilities;
import app.util.RxUtils;
import org.apache.commons.lang3.StringUtils;
import app.util.ViewUtil;
import app.viewmodel.BaseViewModel;
import app.common.ui.controller.GameControllerViewModel;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;
import com.annimon.stream.function.Function;
import com.annimon.stream.operator.ObjFilter;

public class GameViewModel extends BaseViewModel implements GameControllerViewModel {

    public static final String TAG = "GameViewModel";

    public static final int STATE_ACTIVE = 1;
    public static final int STATE_INACTIVE = 2;

    // Timeouts and intervals (milliseconds unless noted)
    public static final long RESUME_TIMEOUT_MILLIS = 5_000L; // 5s
    public static final long DEBOUNCE_MILLIS = 300L; // 300ms
    public static final long POLL_INTERVAL_MILLIS = 200L; // 200ms
    public static final long LOADING_DEBOUNCE_MILLIS = 500L; // 500ms
    public static final long RECONNECT_TIMEOUT_MILLIS = 10_000L; // 10s
    public static final long SHORT_DELAY_MILLIS = 200L; // 200ms

    /**
     * Name handed to VideoPlayerService when getMediaSourceProvider builds its provider on first
     * use.
     */
    public static final String GAME_SOURCE_NAME = "Game";

    // Preferences and keys
    public static final String PREFS_NAME = "game_ui";
    /**
     * itemKey joins this prefix, the item id and the key with underscores; item "abc" with
     * KEY_MENU_TOP_OFFSET gives "game_abc_menu_button_top_offset".
     */
    public static final String KEY_PREFIX = "game_";

    // Menu button position keys
    public static final String KEY_MENU_TOP_OFFSET = "menu_button_top_offset";
    /**
     * Read through itemKey, so it is stored once per item; getMenuButtonPosition falls back to
     * KEY_LAST_MENU_SIDE and then to the right side when it is absent.
     */
    public static final String KEY_MENU_SIDE = "menu_button_side";
    /**
     * The LAST_ keys are used without the item prefix, so they hold one value shared by every item
     * and act as the fallback when an item has no saved position.
     */
    public static final String KEY_LAST_MENU_TOP_OFFSET = "last_menu_button_top_offset";
    public static final String KEY_LAST_MENU_SIDE = "last_menu_button_side";

    public static final long TIMEOUT_SECONDS = 30L;
    /**
     * The single Android permission that hasRecordAudioPermission checks and
     * requestRecordAudioPermission asks for.
     */
    public static final String[] RECORD_AUDIO_PERMISSIONS = {"android.permission.RECORD_AUDIO"};

    /**
     * Holds the current CaptureCoordinator; destroy pushes null into it, so readers either go
     * through captureCoordinators, which drops null, or null-check getValue while holding lock.
     */
    public final BehaviorSubject<CaptureCoordinator> captureCoordinatorSubject = BehaviorSubject.create();
    // Streaming and audio environment
    public final AtomicReference<CaptureCoordinator> captureCoordinatorRef = new AtomicReference<>(null);
    /**
     * Guards every call on the capture coordinator, updates of audioEnabledSubject and
     * resumedSubject, and mic start and stop, so lifecycle callbacks and Rx callbacks do not
     * interleave on them.
     */
    public final Object lock = new Object();
    // UI state
    public final BehaviorSubject<Boolean> visibleSubject = BehaviorSubject.create(true);
    public final BehaviorSubject<Boolean> menuOpenSubject = BehaviorSubject.create(false);
    /**
     * Set by setMenuOpen to the inverse of the menu state; observePendingShown emits only its true
     * values, that is after the menu closes.
     */
    public final BehaviorSubject<Boolean> pendingSubject = BehaviorSubject.create(false);
    /**
     * Starts true; setSession pushes whether the session is null, startLoading pushes true and a
     * failed join in connectToSession pushes false.
     */
    public final BehaviorSubject<Boolean> menuClosedSubject = BehaviorSubject.create(true);
    public final BehaviorSubject<Boolean> gameMenuOpenSubject = BehaviorSubject.create(false);
    public final BehaviorSubject<Boolean> audioEnabledSubject = BehaviorSubject.create(true);
    public final BehaviorSubject<Boolean> callSubject = BehaviorSubject.create(false);
    /**
     * Starts true because the view model is built while the screen is already in front; onPause
     * and onResume flip it under lock.
     */
    public final BehaviorSubject<Boolean> resumedSubject = BehaviorSubject.create(true);
    /**
     * Fed on every 200 ms poll tick, repeats included; observeStreaming removes the repeats.
     */
    public final BehaviorSubject<Boolean> streamingSubject = BehaviorSubject.create(false);
    public final BehaviorSubject<Boolean> pausedSubject = BehaviorSubject.create(false);
    /**
     * Pairs connect with disconnect: connectToGame sets it and disconnectIfConnected clears it, so
     * each side runs once per transition.
     */
    public final AtomicBoolean sessionStarted = new AtomicBoolean(false);
    /**
     * Taken once from lobbyController.isHost during construction and not updated afterwards in
     * this class.
     */
    public final AtomicBoolean streamingAllowed = new AtomicBoolean(false);
    public final AtomicBoolean quitting = new AtomicBoolean(false);
    // Session identity and lifecycle
    public final BehaviorSubject<GameSession> sessionSubject = BehaviorSubject.create();
    /**
     * Remembered from every non-null session; setSession(null) leaves it in place, so reconnect
     * can still take the playroom path after the session has been cleared.
     */
    public String lastPlayroomId = null;
    public final Object sessionLock = new Object();
    /**
     * Receives a new RankNotifier whenever the item or event changes; observeRanking,
     * observeRankChange and observeScoreWithMode switchMap onto its latest value.
     */
    public final BehaviorSubject<StatsProvider> statsSubject = BehaviorSubject.create();
    public final AtomicBoolean actionRun = new AtomicBoolean(false);
    /**
     * Makes openLobby act at most once per view model.
     */
    public final AtomicBoolean eventSent = new AtomicBoolean(false);
    /**
     * Mirrors lobbyController.observeCountdown and is also handed to GameAudioController.
     */
    public final BehaviorSubject<Boolean> hostReadySubject = BehaviorSubject.create(false);
    public final BehaviorSubject<Boolean> connectedSubject = BehaviorSubject.create(false);
    /**
     * Starts at 1; each permission request that reaches the system takes the next value.
     */
    public final AtomicInteger requestCounter = new AtomicInteger(1);
    /**
     * Has no initial value, so observeGameReady emits nothing until onResume or a permission
     * request pushes the first result.
     */
    public final BehaviorSubject<Boolean> permissionSubject = BehaviorSubject.create();

    public String currentSessionId = "";
    /**
     * Built on first use by getMediaSourceProvider and kept for the life of the view model.
     */
    public MediaSourceProvider mediaSourceProvider = null;

    /**
     * Holds the same game that gameSubject last emitted; synchronous getters read it while Rx code
     * reads gameSubject.
     */
    public final AtomicReference<OngoingGame> gameRef = new AtomicReference<>(null);
    public final BehaviorSubject<OngoingGame> gameSubject = BehaviorSubject.create();

    /**
     * Set when openLobby starts the interstitial activity; onResume and clearPendingResume reset
     * it.
     */
    public boolean pendingResume = false;

    public boolean leaveCalled = false;

    /**
     * Wall-clock time from System.currentTimeMillis recorded by onPause; zero means no pause
     * recorded.
     */
    public long pausedAt = 0L;

    public boolean inBackground = false;

    /**
     * Gets one snapshot of clockProvider.isClockReady during construction and is not refreshed
     * afterwards in this class.
     */
    public final BehaviorSubject<Boolean> clockReadySubject = BehaviorSubject.create();
    public final BehaviorSubject<Boolean> gameViewActiveSubject = BehaviorSubject.create(false);
    /**
     * True after a game error or a handled disconnect; setConnected(true) returns it to false.
     */
    public final BehaviorSubject<Boolean> exitedSubject = BehaviorSubject.create(false);

    public final IErrorHandler errorHandler;
    public final ActivityGateway activityGateway;
    public final SchedulerProvider schedulers;
    public final Context context;
    public final Action0 onReconnect;
    public final HatchApplication app;
    public final ClockProvider clockProvider;
    public final PlaylistSource playlistSource;
    public final VisibilityListener visibilityListener;
    public final LobbyController lobbyController;
    public final IUserDataService userDataService;
    public final ContentNavigator analytics;
    public final NotificationSink notificationSink;
    public final InvitationTracker invitationTracker;
    public final SharedContentGateway sharedContent;
    public final ItemStateSource itemStateSource;
    public final GameSessionSource sessionSource;
    public final EventLogger logger;
    public final PlayroomController playroomController;
    public final HostLoadingListener hostLoadingListener;
    public final ConnectionController connectionController;
    public final LobbyPresenter lobbyPresenter;
    public final ItemLookup itemLookup;
    public final EnabledControl enabledControl;
    public final FlagStore flagStore;
    public final PurchaseSource purchaseSource;
    public final CompetitionSource competitionSource;
    public final ShareTargetPresenter shareTargetPresenter;
    public final UserSearchSource userSearchSource;
    public final GameSessionManager gameSessionManager;
    public final NetworkSettings networkSettings;
    public final Func1<ItemDetails, Observable<?>> sessionMapper;
    public final Action0 onReconnectError;
    public final ScreenPresenters screenPresenters;
    public final MultiplayerSessionViewModel multiplayer;
    public final SharedPreferences prefs;
    public final PermissionApi permissionApi;
    public final PlayTimeCounter playTimeTracker;
    public final Observable<Boolean> startedStream;
    public final Observable<CaptureCoordinator> captureCoordinators;
    public final ScreenKeys hintPrefs;
    public final PingMonitor pingMonitor;
    public final MicCapture micCapture;
    public final AudioPermissionSource audioPermissionAction;
    public final Observable<Boolean> adsRemoved;
    public final GameAudioController gameAudio;
    public final ProgressTracker progressTracker;
    public final Observable<Boolean> itemOwned;
    public final Observable<GamePlaylist> playlistStream;

    /**
     * The order of steps matters: gameRef is set first so that calls during construction can read
     * the game, progressTracker and playTimeTracker are created before setGame uses them, and
     * setGame runs last so that the first game emission happens once every subscription exists.
     */
    public GameViewModel(final HatchApplication app,
                         final IErrorHandler errorHandler,
                         final ActivityGateway activityGateway,
                         final JsonProvider json,
                         final PlaylistSource playlistSource,
                         final IUserDataService userDataService,
                         final NotificationSink notificationSink,
                         final LobbyController lobbyController,
                         final IGameCapturedVideoService captureConfig,
                         final UserSearchSource userSearchSource,
                         final ClockProvider clockProvider,
                         final VisibilityListener visibilityListener,
                         final ContentNavigator analytics,
                         final InvitationTracker invitationTracker,
                         final SharedContentGateway sharedContent,
                         final ItemStateSource itemStateSource,
                         final GameSessionSource sessionSource,
                         final EventLogger logger,
                         final PlayroomController playroomController,
                         final HostLoadingListener hostLoadingListener,
                         final ConnectionController connectionController,
                         final LobbyPresenter lobbyPresenter,
                         final ItemLookup itemLookup,
                         final EnabledControl enabledControl,
                         final FlagStore flagStore,
                         final PurchaseSource purchaseSource,
                         final CompetitionSource competitionSource,
                         final ShareTargetPresenter shareTargetPresenter,
                         final GameSessionManager gameSessionManager,
                         final SchedulerProvider schedulers,
                         final Context context,
                         final OngoingGame game,
                         final Action0 onReconnect,
                         final Action1<String> gamePausedCallback,
                         final Func0<Integer> itemsOwnedCount,
                         final Func1<ItemDetails, Observable<?>> sessionMapper,
                         final Action0 onGamePausedCallback,
                         final Action0 onReconnectError,
                         final Action0 onQuit
    ) {
        super(errorHandler);

        this.errorHandler = errorHandler;
        this.activityGateway = activityGateway;
        this.schedulers = schedulers;
        this.context = context;
        // GameActivity passes its open-game-menu action as onQuit; it runs on a return after a long pause.
        this.onReconnect = onQuit;

        // isSinglePlayer, reached from createAdsRemovedObservable, and game.getClientId below read
        // the game before setGame runs at the end, so the reference must already be filled.
        gameRef.set(game);
        this.app = app;
        this.clockProvider = clockProvider;
        this.playlistSource = playlistSource;
        this.visibilityListener = visibilityListener;
        this.lobbyController = lobbyController;
        this.userDataService = userDataService;
        this.analytics = analytics;
        this.notificationSink = notificationSink;
        this.invitationTracker = invitationTracker;
        this.sharedContent = sharedContent;
        this.itemStateSource = itemStateSource;
        this.sessionSource = sessionSource;
        this.logger = logger;
        this.playroomController = playroomController;
        this.hostLoadingListener = hostLoadingListener;
        this.connectionController = connectionController;
        this.lobbyPresenter = lobbyPresenter;
        this.itemLookup = itemLookup;
        this.enabledControl = enabledControl;
        this.flagStore = flagStore;
        this.purchaseSource = purchaseSource;
        this.competitionSource = competitionSource;
        this.shareTargetPresenter = shareTargetPresenter;
        this.userSearchSource = userSearchSource;
        this.gameSessionManager = gameSessionManager;
        // Backs getNetworkLabel, getNetworkCode, getNetworkType and getNetworkSubType.
        this.networkSettings = new PlatformSettings(context);

        this.sessionMapper = sessionMapper;
        this.onReconnectError = onReconnectError;

        this.screenPresenters = new ScreenPresenters(notificationSink, invitationTracker, analytics, sharedContent, null);

        // The anonymous subclass sends the multiplayer model's Result errors through this view
        // model's handleErrors, so its failures reach the same error handler with the severity and
        // retry action the model passes in.
        this.multiplayer = new MultiplayerSessionViewModel(game.getClientId(), observeItemId(), playlistSource, userDataService, notificationSink, schedulers, this::getSessionId) {
            @Override
            public <T> Observable.Transformer<Result<T>, T> composeErrors(
                    IErrorHandler.Severity severity, Action0 onRetry) {
                return wrapTransformer(GameViewModel.this, severity, onRetry);
            }
        };

        // Private preferences file that stores the menu button positions read by
        // getMenuButtonPosition.
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.permissionApi = new PermissionManager(activityGateway, null);

        subscriptions.attachObservable(lobbyController.observeCountdown().observeOn(schedulers.getMainScheduler()), hostReadySubject::onNext);
        // While record permission is granted, connectedSubject follows the host status; when
        // permission flips to false, switchMap drops that subscription and pushes false.
        subscriptions.attachObservable(observeGameReady().switchMap(ready -> (ready) ? lobbyController.observeHostStatus() : Observable.just(false)).observeOn(schedulers.getMainScheduler()), connectedSubject::onNext);
        // Sends native control message 1 when audio is on and the overlay is not showing, and 0
        // otherwise; distinctUntilChanged limits this to transitions. With the starting values
        // (audio true, overlay true) the first result is false, so 0 is sent once; hiding the
        // overlay then sends 1.
        subscriptions.attachObservable(Observable.combineLatest(audioEnabledSubject, visibleSubject, (audioEnabled, loading) -> audioEnabled && !loading).distinctUntilChanged().observeOn(schedulers.getMainScheduler()), enabled -> {
            if (enabled) {
                ClientInfo.sendCtrlMessage(1);
            } else {
                ClientInfo.sendCtrlMessage(0);
            }
        });

        this.playTimeTracker = new PlayTimeCounter(context);
        subscriptions.addListener(this.playTimeTracker);

        // Connects to the session only while the screen is resumed, the local player has input and
        // the session has an id; any other combination disconnects. Null sessions are filtered
        // out, so clearing the session leaves the last combination in place; onPause drops the
        // connection through resumedSubject instead.
        subscriptions.attachObservable(
                Observable.combineLatest(
                        resumedSubject,
                        multiplayer.observeLocalHasInput(),
                        sessionSubject.filter(session -> session != null),
                        (resumed, isPlaying, session) -> new Pair<>(
                                resumed && isPlaying,
                                session
                        )
                ), info -> {
                    // The sessionStarted flag inside connectToGame and disconnectIfConnected turns
                    // repeated emissions of the same decision into no-ops.
                    String id = info.second.getId();
                    if (info.first && id != null) {
                        connectToGame(id);
                    } else {
                        disconnectIfConnected();
                    }
                }
        );

        streamingAllowed.set(lobbyController.isHost());

        this.startedStream = lobbyController.observeStarted();

        // Drops the null that destroy pushes, so downstream code only ever receives a live
        // coordinator.
        captureCoordinators = captureCoordinatorSubject
                .filter(coordinator -> coordinator != null);

        // On devices without capture support no coordinator is created, captureCoordinators never
        // emits and the recording, range and enable subscriptions stay idle.
        if (MediaCapabilities.isCaptureSupported(context)) {
            synchronized (lock) {
                VideoCapture video = new VideoCapture(context, captureConfig);
                AudioCapture audio = new AudioCapture(captureConfig);
                CaptureCoordinator coordinator = new CaptureCoordinator(video, audio);
                captureCoordinatorRef.set(coordinator);
                captureCoordinatorSubject.onNext(coordinator);

                // The subjects already hold values (true by default) before the coordinator
                // exists, so their current state is replayed into it by hand.
                if (resumedSubject.getValue()) {
                    coordinator.onResume();
                }

                if (audioEnabledSubject.getValue()) {
                    coordinator.resume();
                }
            }

            // Enables capture whenever the lobby's started flag changes, and again when a new
            // coordinator appears.
            subscribeWith(Observable.combineLatest(
                    captureCoordinators,
                    startedStream,
                    Pair::new
            ), info -> info.first.setEnabled(info.second));
        }

        hintPrefs = new HintDisplayPrefs("game", context);

        // Emits only the false values of visibleSubject, i.e. each time the loading overlay is
        // hidden; onBackpressureLatest keeps just the newest value if the consumer lags.
        Observable<Boolean> gameVisible = visibleSubject
                .onBackpressureLatest()
                .filter(visibility -> !visibility);

        // Each time the overlay goes away, and once a coordinator exists, the video capture range
        // is set to the current server frame size read from the native GameView.
        subscribeWith(Observable.combineLatest(gameVisible, captureCoordinators, (loaded, coordinator) -> coordinator)
                .observeOn(schedulers.getMainScheduler()), out -> {
            int serverWidth = GameView.getServerWidth();
            int serverHeight = GameView.getServerHeight();
            out.getVideoCapture().setRange(serverWidth, serverHeight);
        });

        // take(1) sends control message 1 only the first time the overlay hides.
        subscribeWith(gameVisible
                .take(1)
                .observeOn(schedulers.getMainScheduler()), visible -> ClientInfo.sendCtrlMessage(1));

        // Turns audio on and resumes coordinator audio so that the state matches the initial true
        // of audioEnabledSubject.
        resumeGameAudio();

        pingMonitor = new PingMonitor(ClientInfo::getLastPingMS, schedulers.getMainScheduler());
        subscriptions.addListener(pingMonitor);

        // Polls the native layer every 200 ms on the main scheduler; a positive
        // isGraphicsStreaming result counts as streaming.
        Observable<Boolean> streaming = Observable.interval(
                        200L,
                        TimeUnit.MILLISECONDS,
                        schedulers.getMainScheduler()
                )
                .map(tick -> ClientInfo.isGraphicsStreaming() > 0);

        subscribeWith(streaming, streamingSubject::onNext);

        micCapture = new MicCapture(context);
        subscriptions.addListener(micCapture);

        // Mic capture follows observeMicrophoneActive; start and stop run under lock so they do
        // not overlap with capture changes made from lifecycle callbacks.
        subscriptions.attachObservable(observeMicrophoneActive(), micActive -> {
            synchronized (lock) {
                if (micActive) {
                    micCapture.start();
                } else {
                    micCapture.stop();
                }
            }
        });

        // When the permission action reports a ready state, it is forwarded to enableVideoCapture,
        // which with true requests the mic and then raises the visible-to-friends flag.
        this.audioPermissionAction = new AudioPermissionAction(permissionApi) {

            @Override
            public void setReadyState(boolean enabled) {
                GameViewModel.this.enableVideoCapture(enabled);
            }
        };

        // Built before gameAudio because observeAdsRemoved, passed to GameAudioController just
        // below, reads this field.
        this.adsRemoved = createAdsRemovedObservable(schedulers, onReconnect);

        gameAudio = new GameAudioController(
                context,
                hostReadySubject,
                observeAdsRemoved(),
                schedulers);

        subscriptions.addListener(gameAudio);

        // Because observeGameReady is deduplicated, the mic is configured on each switch from not
        // granted to granted.
        subscriptions.attachObservable(observeGameReady(), gameReady -> {
            if (gameReady) {
                micCapture.configure();
            }
        });

        // Each distinct (item, event) pair gets a fresh RankNotifier; a null event gives a null
        // competition id. Example: switching from event "e1" to no event builds a notifier with a
        // null id.
        subscriptions.attachObservable(observeItemAndEvent().map(evt -> {
                            GameEvent event = evt.second;
                            String eventId = (event != null) ? event.getCompetitionId() : null;
                            return new RankNotifier(evt.first, eventId, userSearchSource, observeLeaderboardMode());
                        }
                ).compose(RxUtils.releaseOnDestroy(subscriptions)), statsSubject::onNext);

        progressTracker = new PlayTimeTracker(context, schedulers);
        subscriptions.addListener(progressTracker);

        // Replays the latest presenter to playlistStream users; it is rebuilt whenever ownership
        // or the (item, event) pair changes, with a full GamePlaylistPresenter when the item is
        // owned and a NoopDetails otherwise.
        BehaviorSubject playlistSubject = BehaviorSubject.create();
        itemOwned = itemStateSource.observeOwned().distinctUntilChanged();
        subscriptions.attachObservable(Observable.combineLatest(itemOwned, observeItemAndEvent(), (owned, pair) ->
                        (owned) ?
                                new GamePlaylistPresenter(app,
                                        userSearchSource,
                                        itemStateSource,
                                        userDataService,
                                        gameSessionManager,
                                        visibleSubject,
                                        gameMenuOpenSubject,
                                        pair.first,
                                        pair.second,
                                        itemsOwnedCount,
                                        onGamePausedCallback) :
                                new NoopDetails())
                .compose(RxUtils.releaseOnDestroy(subscriptions)), playlistSubject::onNext);

        playlistStream = playlistSubject;

        // Runs last: it emits the first game on gameSubject, which the streams subscribed above
        // depend on, and it needs progressTracker and playTimeTracker to exist.
        setGame(game);

        emitInitialState();
    }

    public void noop() {
    }

    /**
     * The coordinator may have been replaced by null in destroy, so the value is checked under
     * lock before use.
     */
    private void resumeGame() {
        synchronized (lock) {
            if (captureCoordinatorSubject.getValue() != null)
                captureCoordinatorSubject.getValue().onResume();
        }
    }

    /**
     * Permission state with repeats removed; it emits nothing until permissionSubject has received
     * a value.
     */
    private Observable<Boolean> observeGameReady() {
        return permissionSubject.distinctUntilChanged();
    }

    /**
     * A session counts as a playroom session only with a non-empty playroom id on a non-TV device;
     * an empty or null id gives false.
     */
    private boolean isPlayroomSession(GameSession session) {
        return StringUtils.isNotEmpty(session.getPlayroomId()) &&
                !DeviceInfo.isTv(context);
    }

    private void checkResumeTimeout() {
        if (pausedAt > 0L) {
            long elapsed = System.currentTimeMillis() - pausedAt;
            pausedAt = 0L;

            if (inBackground && elapsed > 10_000L && !isPendingResume()) {
                logEvent("APP_CONTINUE_GAME");
                onReconnect.call();
            }
        }
    }

    /**
     * getAndSet(false) lets only the first call after a connect reach connectionController;
     * further calls return early.
     */
    private void disconnectIfConnected() {
        if (!sessionStarted.getAndSet(false)) {
            return;
        }

        connectionController.disconnect();
    }

    /**
     * Clears the session first, which also empties the client list and sets the game's host and
     * lobby ids to null through setSession. joinSession is called at once, but the session is
     * applied on the main thread only when the caller subscribes to the returned observable.
     */
    private Observable<?> connectToSession() {
        startLoading();

        setSession(null);
        OngoingGame current = gameRef.get();
        Observable<GameSession> session = gameSessionManager.joinSession(
                        current.toSessionConfig(),
                        () -> {
                        }
                )
                .doOnNext(session2 -> String.format(
                        "Session got: %s",
                        session2
                ))
                .observeOn(schedulers.getMainScheduler())
                .doOnNext(this::setSession)
                .doOnError(err -> {
                    // On a failed join the manager state is dropped and the overlay and menuClosed
                    // flag are set to false together under sessionLock.
                    gameSessionManager.clearSession();
                    synchronized (sessionLock) {
                        visibleSubject.onNext(false);
                        menuClosedSubject.onNext(false);
                    }
                });

        // This check runs at once, before the caller subscribes; when markStarted reports false
        // the interstitial path in openLobby is tried.
        if (!gameSessionManager.markStarted()) {
            openLobby();
        }
        return session;
    }

    /**
     * The second argument is the foregroundAllowed flag from observePauseInfo. A master whose
     * client id differs from the game's, or any master when the game has no client id, gives
     * JUST_CONNECTED_TO_HOST when the flag is true and MASTER_PAUSED when false; a null master
     * gives SELF_PAUSED.
     */
    private PauseReason computePauseReason(ClientSession masterInfo, boolean callInProgress) {
        OngoingGame current = gameRef.get();
        if ((masterInfo != null) && ((current.getClientId() == null) || !current.getClientId().equals(masterInfo.getClientInfo().getClientId()))) {
            return callInProgress ? PauseReason.JUST_CONNECTED_TO_HOST : PauseReason.MASTER_PAUSED;
        } else {
            return PauseReason.SELF_PAUSED;
        }
    }

    private boolean hasRecordAudioPermission() {
        return permissionApi.hasPermissions(RECORD_AUDIO_PERMISSIONS);
    }

    /**
     * Reading and clearing under one hold of sessionLock keeps another thread from setting a
     * session in between; the nested lock in setSession is the same monitor, so re-entry does not
     * block.
     */
    private String getSessionIdAndClear() {
        synchronized (sessionLock) {
            final String id = getSessionId();
            setSession(null);
            return id;
        }
    }

    /**
     * Connects to the game session with the given id; further calls are ignored until disconnected.
     */
    private void connectToGame(final String id) {
        if (sessionStarted.getAndSet(true)) return;
        subscriptions.attachObservableAction(connectionController.connect(id), RxUtils.noopAction1());
    }

    /**
     * take(1) uses the latest game; the last playroom id is sent only when a game exists,
     * otherwise null is sent with the reason.
     */
    private void sendCloseMessage(final String reason) {
        subscriptions.attachObservableAction(gameSubject.take(1), game -> {
            String playroomId = game == null ? null : lastPlayroomId;
            playroomController.sendLoadingState(playroomId, reason);
        });
    }

    private void onVideoCaptureStop(Boolean ignored) {
        enableVideoCapture(false);
    }

    private void runActionOnce(Action0 action, Boolean ignored) {
        if (!actionRun.getAndSet(true)) {
            action.call();
        }
    }

    /**
     * Both values are unboxed, so a null argument throws NullPointerException.
     */
    public static Boolean andBooleans(Boolean a, Boolean b) {
        return a && b;
    }

    /**
     * Flips the flag and returns its previous value; false in gives false back and leaves the flag
     * true.
     */
    public static Boolean toggleFlag(AtomicBoolean flag, Long ignored) {
        return flag.getAndSet(!flag.get());
    }

    /**
     * The pair is compared with distinctUntilChanged in observeItemAndEvent, which relies on
     * androidx Pair comparing both elements with equals.
     */
    public static Pair<String, GameEvent> toItemAndProfile(OngoingGame game) {
        return new Pair<>(game.getGameModeKey(), game.getGameEvent());
    }

    /**
     * profileId is added only when the profile has one; logEvent puts itemId again with the same
     * value.
     */
    private void logProfileEvent(final UserProfile profile, final String eventName) {
        final OngoingGame current = getCurrentGame();
        Map<String, String> params = new HashMap<>(3);
        params.put("context", "inGameMenu");
        params.put("itemId", current.getGameModeKey());
        String profileId = profile.getId();
        if (profileId != null) params.put("profileId", profileId);
        logEvent(eventName, params);
    }

    /**
     * Only toggles lobby voice; setMicrophoneEnabled calls it with true after the permission is
     * granted and with false when the mic is turned off.
     */
    private void setGameMenuOpen(boolean open) {
        lobbyController.setVoiceEnabled(open);
    }

    private Observable<Boolean> hasPendingInvite() {
        String sessionId = getSessionId();
        if (sessionId == null) return Observable.just(false);
        return lobbyPresenter.observeIsInLobby(sessionId)
                .map(running -> !running);
    }

    /**
     * Feeds the constructor subscription that sends the native audio control message, and
     * isAudioEnabled reads the value back under the same lock.
     */
    public void setAudioEnabled(boolean enabled) {
        synchronized (lock) {
            audioEnabledSubject.onNext(enabled);
        }
    }

    public Observable<Boolean> gameAudioEnabled() {
        return audioEnabledSubject;
    }

    private void emitInitialState() {
        clockReadySubject.onNext(clockProvider.isClockReady());
    }

    private void disableAudio() {
        setAudioEnabled(false);
    }

    private void enableAudio() {
        setAudioEnabled(true);
    }

    /**
     * Static bridge that the anonymous MultiplayerSessionViewModel uses to reach this instance's
     * handleErrors.
     */
    public static Observable.Transformer wrapTransformer(
            GameViewModel context, IErrorHandler.Severity severity, Action0 onRetry
    ) {
        return context.handleErrors(severity, onRetry);
    }

    public static void logCloseAd(EventLogger logger, String sessionId) {
        logger.logStreamWithContext(LogStream.USER,
                "GAME_CLOSE_AD",
                Collections.singletonMap("sessionId",
                        sessionId));
    }

    /**
     * Sets visibility to friends and, when turning it on, also runs the audio permission check,
     * whose result is ignored.
     */
    private void setVideoCaptureFlag(boolean enabled) {
        lobbyController.setVisibleToFriends(enabled);
        if (enabled) {
            subscriptions.attachObservable(audioPermissionAction.checkAudioPermission(), RxUtils.noopAction1());
        }
    }

    private void bindActionOnceWithErrors(SchedulerProvider schedulers, Action0 onError) {

        BehaviorSubject<String> playlistId = BehaviorSubject.create();
        Observable<Playlist> playlists = playlistSource.observePlaylist()
                .filter(Result::hasDataValue)
                .map(Result::getData)
                .filter(playlist -> playlist != null);

        subscriptions.attachObservable(
                playlists
                        .map(Playlist::getId)
                        .doOnNext(id -> String.format("Playlist returned it: %s", id)),
                playlistId::onNext
        );

        Observable<String> playlistIdFromGame = gameSubject
                .filter(game -> game != null)
                .map(OngoingGame::getLobbyId)
                .filter(id -> id != null)
                .doOnNext(id -> String.format("Game returned it: %s", id));

        BehaviorSubject<Object> triggerSubject = BehaviorSubject.create();
        Object lock = new Object();

        subscriptions.attachObservable(
                Observable.combineLatest(
                                playlistIdFromGame,
                                playlistId,
                                Objects::equals
                        )
                        .filter(GameViewModel::isTrue).take(1),
                ignored -> {
                    synchronized (lock) {
                        if (!triggerSubject.hasValue()) {
                            triggerSubject.onNext(RxUtils.NO_VALUE);
                        }
                    }
                }
        );

        Observable<String> timedOutTrigger = playlists.take(1)
                .switchMap(playlist -> playlistIdFromGame)
                .take(1)
                .switchMap(
                        gameReady ->
                                triggerSubject.take(1)
                                        .timeout(
                                                TIMEOUT_SECONDS,
                                                TimeUnit.SECONDS,
                                                schedulers.getIoScheduler()
                                        )
                                        .switchMap(
                                                timedOut -> playlistId
                                        )
                                        .onErrorReturn(err -> null)
                );

        subscribeWith(Observable.combineLatest(playlistIdFromGame,
                        timedOutTrigger,
                        (gameId, otherId) -> !Objects.equals(gameId, otherId))
                .filter(GameViewModel::isTrue)
                .observeOn(schedulers.getMainScheduler()), changed -> onError.call());
    }

    private void disableCaptureAudio() {
        synchronized (lock) {
            if (captureCoordinatorSubject.getValue() != null)
                captureCoordinatorSubject.getValue().pause();
        }
    }

    private String getGameTitle() {
        return getCurrentGame().getName();
    }

    /**
     * Leaderboard mode of the current item details with repeats removed; observeScoreWithMode and
     * the RankNotifiers read it.
     */
    private Observable<LeaderboardMode> observeLeaderboardMode() {
        return observeItemDetails()
                .map(ItemDetails::getLeaderboardMode)
                .distinctUntilChanged();
    }

    /**
     * The flag is set by the first call even for single-player games, so no later call acts. When
     * lobbyController reports ready on its first value, pendingResume is raised and the
     * interstitial activity starts with the session id and the game's orientation.
     */
    private void openLobby() {
        if (!eventSent.getAndSet(true) && !isSinglePlayer()) {
            subscriptions.attachObservableAction(lobbyController.observeReady().take(1).observeOn(schedulers.getMainScheduler()), supported -> {
                if (supported) {
                    this.pendingResume = true;
                    context.startActivity(GameInterstitialAdActivity.createIntent(
                            context,
                            true,
                            getSessionId(),
                            gameRef.get().getOrientation()));
                }
            });
        }
    }

    /**
     * Returns null when no session is set; the session itself may also report a null id.
     */
    private String getSessionId() {
        synchronized (sessionLock) {
            GameSession session = sessionSubject.getValue();
            if (session == null) return null;
            return session.getId();
        }
    }

    /**
     * When the permission is already held, true is pushed at once and returned without prompting;
     * otherwise the request carries the fixed code and the next counter value, and each answer is
     * pushed to permissionSubject, which drives observeGameReady.
     */
    private Observable<Boolean> requestRecordAudioPermission() {
        if (permissionApi.hasPermissions(RECORD_AUDIO_PERMISSIONS)) {
            permissionSubject.onNext(true);
            return Observable.just(true);
        }
        return permissionApi.requestPermissions(
                        RECORD_AUDIO_PERMISSIONS,
                        37,
                        requestCounter.getAndIncrement()
                )
                .doOnNext(granted -> permissionSubject.onNext(granted));
    }

    /**
     * The item id comes from the current game; a null id becomes the text "null" inside the key.
     */
    private String itemKey(String key) {
        String itemId = getItemId();
        return KEY_PREFIX + itemId + '_' + key;
    }

    /**
     * For each session: null passes through as null; otherwise the item list is awaited, null
     * details give null, and non-null details run sessionMapper and re-emit the original session
     * for each mapped value. switchMap abandons this work when a newer session arrives.
     */
    private Observable.Transformer<GameSession, GameSession> mapToPlayroomSession() {
        return observable -> observable.switchMap(
                session -> {
                    if (session == null) {
                        return Observable.just(null);
                    }
                    return sessionSource.observeItemList()
                            .compose(Result.getOrThrow())
                            .switchMap(details -> {
                                if (details == null) return Observable.just(null);

                                return sessionMapper.call(details)
                                        .map(mapped -> session);
                            });
                }
        );
    }

    /**
     * False when the master id is null or no client of type 0 has that id; otherwise true when the
     * type-0 clients have more than one distinct id. Clients [A type0, B type0, C type1] with
     * master A count {A, B} = 2, giving true; [A type0, A type0] count 1, giving false.
     */
    public static boolean hasDuplicateHost(Iterable<ClientInfo> clients, String currentMasterId) {
        if (currentMasterId == null) return false;

        boolean masterPresent = Stream.of(clients)
                .anyMatch(info -> currentMasterId.equals(info.getClientId()) && info.getClientType() == 0);
        if (!masterPresent) return false;

        Stream stream = Stream.of(clients);
        Predicate isHost = (Predicate<ClientInfo>) info -> info.getClientType() == 0;
        ObjFilter hosts = new ObjFilter<>(stream.iterator(), isHost);
        Function toClientId = (Function<ClientInfo, String>) ClientInfo::getClientId;
        ObjMap hostIds = new ObjMap<>(hosts, toClientId);
        Iterator iterator = new ObjDistinct<>(hostIds);
        long hostCount = 0L;
        while (iterator.hasNext()) {
            iterator.next();
            hostCount += 1L;
        }

        return hostCount > 1L;
    }

    /**
     * Commands are matched case-insensitively and delivered on the main scheduler.
     */
    private Observable<?> observePlayroomMessage(String type) {
        return playroomController.observeCommands()
                .filter(value -> value.equalsIgnoreCase(type))
                .doOnNext(value -> {
                })
                .observeOn(schedulers.getMainScheduler());
    }

    private void enableCaptureAudio() {
        synchronized (lock) {
            if (captureCoordinatorSubject.getValue() != null)
                captureCoordinatorSubject.getValue().resume();
        }
    }

    /**
     * The retry action passed to handleErrorsForCall repeats the same fetch with the same filters,
     * mode key, event id and order.
     */
    private Observable<List<RankScore>> getRanking(List<String> filters, boolean order,
                                                   OngoingGame game, UserSearchSource userSearchSource) {
        Observable<Result<List<RankScore>>> mainFlow = userSearchSource.fetchUsersByIds(
                filters,
                game.getGameModeKey(),
                game.getGameEventId(),
                order
        );

        return mainFlow
                .compose(
                        handleErrorsForCall(null,
                                () -> userSearchSource.fetchUsersByIds(
                                        filters,
                                        game.getGameModeKey(),
                                        game.getGameEventId(),
                                        order
                                )
                        )
                );
    }

    /**
     * The first entry whose profile id equals the user id is copied with SELF status to the front,
     * and the rest keep their order, compared by identity. [X, Me, Y] becomes [Me(SELF), X, Y];
     * without a match the same list comes back, and a null user id throws.
     */
    public static List<RankScore> moveSelfToFront(List<RankScore> ranking,
                                                  String currentUserId) {

        for (RankScore rs : ranking) {
            if (currentUserId.equals(rs.getProfileId())) {

                ArrayList<RankScore> reordered = new ArrayList<>(ranking.size());
                reordered.add(rs.withRelationshipStatus(RelationshipStatus.SELF));

                for (RankScore r : ranking) {
                    if (r != rs) reordered.add(r);
                }
                return reordered;
            }
        }

        return ranking;
    }

    /**
     * combineLatest reorders again whenever either a new ranking or a new own-profile id arrives.
     */
    private Observable<List<RankScore>> withSelfFirst(Observable<List<RankScore>> rankedItems) {
        return Observable.combineLatest(
                rankedItems,
                userDataService.getOwnProfileId()
                        .compose(handleErrorsForCall(null, userDataService::fetchOwnProfile)),
                GameViewModel::moveSelfToFront
        );
    }

    private void onProgress(long durationMs, String itemId) {
        lobbyController.setTotalPlayTime(
                itemId,
                durationMs
        );
    }

    /**
     * Consumed by observeAdsRemoved and GameAudioController.
     */
    private Observable<Boolean> createAdsRemovedObservable(SchedulerProvider schedulers, Action0 onError) {
        isSinglePlayer();
        return Observable.just(false);
    }

    private void pauseCapture() {
        synchronized (lock) {
            if (captureCoordinatorSubject.getValue() != null) captureCoordinatorSubject.getValue().onPause();
        }
    }

    /**
     * A result without data counts as false.
     */
    public Observable<Boolean> observeVerified() {
        return userDataService.observeEnabled()
                .map(value -> value.getData() != null && value.getData());
    }

    public boolean hasClient(String uniqueId) {
        return multiplayer.hasClient(uniqueId);
    }

    public Observable<UserProfile> getProfile(String id) {
        return userDataService.observeProfile(id)
                .compose(handleErrors(null, null))
                .observeOn(schedulers.getMainScheduler());
    }

    /**
     * While record permission is granted, this follows lobbyController.observeLocked; otherwise
     * false, and switchMap drops the inner stream when permission is lost.
     */
    public Observable<Boolean> observeMicrophoneActive() {
        return observeGameReady()
                .switchMap(ready -> (ready) ? lobbyController.observeLocked() : Observable.just(false))
                .observeOn(schedulers.getMainScheduler());
    }

    public void setMusicVolume(float value) {
        gameAudio.setMusicVolume(value);
    }

    public MultiplayerSessionViewModel getMultiplayer() {
        return multiplayer;
    }

    public Observable<FlagStore> observeFlagStore() {
        return Observable.just(flagStore);
    }

    public Observable<PauseInfo> observePauseInfo() {
        // True while the overlay shows; when it hides, true is emitted at once and false 5 seconds
        // later, unless the overlay returns first and switchMap cancels the timer.
        Observable<Boolean> foregroundAllowed =
                visibleSubject.onBackpressureLatest()
                        .switchMap(visible -> visible
                                ? Observable.just(true)
                                : Observable.timer(5000L, TimeUnit.MILLISECONDS)
                                .map(x -> false)
                                .startWith(true)
                        );

        // Only callSubject drives the paired flag through withLatestFrom, so a change of
        // foregroundAllowed alone does not produce a new pair. Pause info is built only when the
        // call flag is true and the overlay is hidden, otherwise null; the master starts as null
        // so results come before any master is seen, and the 300 ms debounce emits only values
        // that stay unchanged that long.
        return Observable.combineLatest(
                callSubject.withLatestFrom(
                        foregroundAllowed,
                        Pair::new
                ),
                visibleSubject,
                multiplayer.observeNonLocalMaster().startWith((ClientSession) null),
                (call, loading, info) -> call.first
                        && !loading
                        ? new PauseInfo(
                        computePauseReason(
                                info,
                                call.second
                        ),
                        info != null ? info.getSession() : null
                )
                        : null
        )
                .distinctUntilChanged()
                .debounce(300L, TimeUnit.MILLISECONDS)
                .observeOn(schedulers.getMainScheduler());
    }

    /**
     * removeClient, acceptClient and inviteClient differ only in which numbered control message
     * the multiplayer model sends for the given id.
     */
    public void removeClient(String uniqueId) {
        multiplayer.sendCtrlMessage0(uniqueId);
    }

    public void toggleMusic() {
        gameAudio.increaseVolume();
    }

    /**
     * The ping warning is hidden while the loading overlay is reported.
     */
    public Observable<Boolean> observePingWarning() {
        return Observable.combineLatest(pingMonitor
                        .debouncedWarning(),
                observeLoading(),
                (pingVisible, loading) -> pingVisible && !loading
        )
                .observeOn(schedulers.getMainScheduler());
    }

    public void toggleSound() {
        gameAudio.decreaseVolume();
    }

    /**
     * A missing session or id is logged and answers false. The session is stored before the check,
     * so it stays set even if the answer turns out false. Playroom sessions count as resumed only
     * when the lobby game exists and is RUNNING; other sessions use observeIsInLobby, and take(1)
     * keeps only the first answer.
     */
    public Observable<Boolean> resumeSession(GameSession session) {

        String sessionId = session == null ? null : session.getId();

        if (sessionId == null) {
            Log.e("GameViewModel", "Session has no ID");
            return Observable.just(false);
        }

        setSession(session);

        Observable<Boolean> resumedSession = isPlayroomSession(session) ?
                lobbyPresenter.getLobbyGame(sessionId, session.getPlayroomId())
                        .map(okSession -> okSession != null &&
                                okSession.getState() == GameSession.State.RUNNING
                        )
                :
                lobbyPresenter.observeIsInLobby(sessionId);

        return resumedSession
                .take(1)
                .observeOn(schedulers.getMainScheduler());
    }

    public void resetVolumes() {
        gameAudio.muteVolumes();
    }

    public void showContacts(final boolean isPlaying, final String clientId) {
        logEvent("GAME_SHOW_CONTACTS");
        analytics.showFriendsHub(isPlaying, clientId);
    }

    public MediaSourceProvider getMediaSourceProvider() {
        // Not guarded by a lock, so the first call should come from one thread; the
        // LifecycleDelegate ties the service to the view model's listener list.
        if (mediaSourceProvider == null) {
            VideoPlayerService service = (VideoPlayerService) (mediaSourceProvider = new VideoPlayerService(context, GAME_SOURCE_NAME));
            subscriptions.addListener(new LifecycleDelegate(service));
        }
        return mediaSourceProvider;
    }

    public void openContacts() {
        analytics.showSignIn(true);
    }

    public void requestPlayroomGame(final String currentPlayroomId, Action0 onError) {

        new Exception("from here");
        // Uses only the first item list. Missing details, or details whose item id equals the
        // current playroom id, give null, which the subscriber reports through onError; otherwise
        // each game session is emitted once sessionMapper responds for the details.
        subscriptions.attachObservableSubscriber(sessionSource.observeItemList().take(1)
                .compose(Result.getOrThrow())
                .switchMap(itemDetails -> {

                    if ((itemDetails == null)
                            ||
                            ((currentPlayroomId != null)
                                    && currentPlayroomId.equals(itemDetails.getItemId()))) {
                        return Observable.just(null);
                    }

                    return sessionSource.observeGameSessions()
                            .compose(Result.getOrThrow())
                            .switchMap(session -> sessionMapper.call(itemDetails)
                                    .map(mapped -> session));
                })
                .observeOn(schedulers.getMainScheduler()), new Subscriber<GameSession>() {

            @Override
            public void onNext(final GameSession session) {
                // A null here covers both "no details" and "same playroom" from the switchMap
                // above.
                if (session == null) {
                    onError.call();
                    return;
                }

                String.format("New playroom game session: %s", session);

                GameViewModel.this.setSession(session);
            }

            @Override
            public void onError(Throwable error) {
                // Inside this Subscriber, onError.call refers to the Action0 parameter, not to
                // this method.
                Log.e("GameViewModel", "Playroom game request failed", error);
                onError.call();
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    public Observable<Float> observeMusicVolume() {
        return gameAudio.observeMusicVolume().observeOn(schedulers.getMainScheduler());
    }

    /**
     * Audio is paused without closing the lobby and control message 0 is sent; setInCall(true)
     * also starts the play time counter.
     */
    public void onCallStarted() {
        pauseGameAudio(false, true);
        setInCall(true);
    }

    public Observable<Float> observeSoundVolume() {
        return gameAudio.observeCallVolume().observeOn(schedulers.getMainScheduler());
    }

    /**
     * Unboxes the subject value; menuOpenSubject starts with false, so a value is present.
     */
    public boolean isMenuOpen() {
        return menuOpenSubject.getValue();
    }

    public Observable<Boolean> observeItemOwned() {
        return itemOwned.observeOn(schedulers.getMainScheduler());
    }

    public void clearPendingResume() {
        pendingResume = false;
    }

    public String getCompetitionId() {
        return getCurrentGame().getGameEventId();
    }

    /**
     * switchMap follows the newest RankNotifier, dropping updates from the one it replaced.
     */
    public Observable<RankChangeWithList> observeRankChange() {
        return statsSubject.switchMap(stats -> stats.observeGames())
                .observeOn(schedulers.getMainScheduler());
    }

    public void leaveGame(int score) {

        // Only the first call per view model acts; later calls with other scores are ignored.
        if (leaveCalled) {
            return;
        }

        leaveCalled = true;

        gameSessionManager.clearSession();
        gameSessionManager.clearLobbyId();
        // Read before getSessionIdAndClear, because clearing the session sets the game's lobby id
        // to null through setSession.
        String playlistId = getCurrentGame().getLobbyId();
        String sessionId = getSessionIdAndClear();
        lobbyController.closeGame(sessionId, playlistId, score);
        itemStateSource.resetItems();

        // Calls setMuted(false), which enables the control again.
        setMuted(false);
    }

    public Observable<?> reconnect() {
        // Shows the loading overlay and sets menuClosed before either reconnect path starts.
        startLoading();
        // The playroom path runs whenever a playroom id was seen earlier, even after the session
        // was cleared.
        if (lastPlayroomId != null) {
            // setSession runs before observeOn, so it runs on the thread that emits the session; a
            // null mapped session is then reported on the main thread as a reconnect error.
            return sessionSource.observeGameSessions()
                    .compose(Result.getOrThrow())
                    .compose(mapToPlayroomSession())
                    .doOnNext(this::setSession)
                    .observeOn(schedulers.getMainScheduler())
                    .doOnNext(mapped -> {
                        if (mapped == null) {
                            onReconnectError.call();
                        }
                    })
                    .doOnError(err -> {
                        Log.e("GameViewModel", "Reconnect to playroom error", err);
                        onReconnectError.call();
                    });
        }

        return connectToSession();
    }

    public Observable<?> observeRequests() {
        return multiplayer.refreshFeed();
    }

    /**
     * Sends the current session id, which may be null, with the current game.
     */
    public void refreshGame() {
        lobbyController.setPlayerState(getSessionId(), gameRef.get());
    }

    public Observable<Float> observeDefaultMusicVolume() {
        return gameAudio.getMusicVolume();
    }

    public boolean hasPlaylist() {
        return getCurrentGame().getLobbyId() != null;
    }

    /**
     * take(1) uses the latest presenter, or waits for the first one if none has been built yet.
     */
    public void playNext() {
        subscriptions.attachObservableAction(playlistStream.take(1), playlist -> playlist.refresh());
    }

    /**
     * Reverses onCallStarted: audio and coordinator audio resume and the call flag and play time
     * counter turn off.
     */
    public void onCallEnded() {
        resumeGameAudio();
        setInCall(false);
    }

    public Observable<ISharedContentService.PublishingState> observePublishingState() {
        return sharedContent.observePublishingState();
    }

    public void publish() {
        sharedContent.disconnect();
    }

    public int getMicLevel() {
        return micCapture.getLevel();
    }

    public Observable<Playroom> observePlayroom() {
        return playroomController.observePlayrooms()
                .doOnNext(playroom -> {
                })
                .observeOn(schedulers.getMainScheduler());
    }

    public Observable<Float> observeDefaultSoundVolume() {
        return gameAudio.getCallVolume();
    }

    public void acceptClient(String s) {
        multiplayer.sendCtrlMessage1(s);
    }

    public long getPlayedTime() {
        return progressTracker.getElapsedMillis();
    }

    public Observable<Integer> observeBadgeCount() {
        return Observable.just(0);
    }

    /**
     * Uses only the first (game, session result) pair. With a session that has data and a game,
     * the close-game state is sent to the playroom and onActionDone is not called here; otherwise
     * onActionDone runs at once.
     */
    public void closeGame(Action0 onActionDone) {
        Observable<Result<GameSession>> session = sessionSource.observeGameSessions();
        subscriptions.attachObservableAction(Observable.combineLatest(
                        gameSubject,
                        session,
                        android.util.Pair::new
                )
                        .observeOn(schedulers.getMainScheduler())
                        .doOnNext(p -> {
                            OngoingGame game = p.first;
                            Result<GameSession> got = p.second;

                            if (got.hasDataValue() && got.getData() != null && game != null) {
                                playroomController.sendLoadingState(
                                        lastPlayroomId,
                                        "close-game"
                                );
                            } else {
                                onActionDone.call();
                            }
                        })
                        .take(1),
                RxUtils.noopAction1()
        );
    }

    /**
     * Skips null host ids and repeats, so a change of host is emitted once.
     */
    public Observable<String> observeHostId() {
        return gameSubject.map(OngoingGame::getClientId)
                .filter(id -> id != null).distinctUntilChanged()
                .observeOn(schedulers.getMainScheduler());
    }

    public Observable<Result<PartialList2<PlayerEntry>>> observePlayers() {
        return multiplayer.observeFeed()
                .observeOn(schedulers.getMainScheduler());
    }

    public Observable<Boolean> observeHostReady() {
        return hostReadySubject;
    }

    /**
     * Matches the same command string that closeGame sends, ignoring case.
     */
    public Observable<String> observeCloseGame() {
        return playroomController.observeCommands()
                .filter(s -> s.equalsIgnoreCase("close-game"));
    }

    public Observable<HostLoadingState> observeHostLoadingState() {
        return sessionSource.observeHostLoading()
                .doOnNext(next -> String.format("Is host loading: %s", next))
                .observeOn(schedulers.getMainScheduler());
    }

    public boolean isFeatured() {
        return gameRef.get().getGameEvent() != null;
    }

    /**
     * No playroom has been seen while the id is null, so nothing is sent; note that updateProgress
     * receives requiredCount before capacity.
     */
    public void updateCapacity(int capacity,
                               int requiredCount) {
        String uniqueId = lastPlayroomId;
        if (uniqueId != null) playroomController.updateProgress(
                uniqueId,
                requiredCount,
                capacity
        );
    }

    /**
     * A game without an event id maps to null; results without data are skipped rather than
     * emitted. switchMap follows only the newest game.
     */
    public Observable<Competition> observeCompetition() {

        return gameSubject.switchMap(game -> {
                    String challengeId = game.getGameEventId();
                    if (challengeId == null) return Observable.just(null);
                    return competitionSource.observeCompetition(challengeId)
                            .filter(Result::hasDataValue)
                            .map(Result::getData);
                }
        ).observeOn(schedulers.getMainScheduler());
    }

    public Observable<ProfileGroup> observeProfileGroup() {
        return app.getCrashReporter().observeCurrentGroup().map(Result::getData);
    }

    /**
     * Repeats are removed so the UI reacts only when the "has multiple" answer changes.
     */
    public Observable<Boolean> observeIsFull() {
        return multiplayer.observeHasMultiple().distinctUntilChanged()
                .observeOn(schedulers.getMainScheduler());
    }

    /**
     * Sends the same string that observeLoadingSkip listens for.
     */
    public void skipLoading() {
        sendCloseMessage("game-loading-skip");
    }

    public String getNetworkLabel() {
        return networkSettings.getLabel();
    }

    /**
     * After the multiplayer model is updated, the ids of type-0 clients other than the game's host
     * are collected. With host "A" and clients [A type0, B type0, C type1] the list is [B]; null
     * entries are skipped, and an empty list or a null host makes no lobby call.
     */
    public void setClients(List<ClientInfo> clients) {

        multiplayer.updateClients(clients);

        String host = getCurrentGame().getClientId();
        if (host != null) {
            Stream stream = Stream.of(clients);
            Predicate isOtherHost = (Predicate<ClientInfo>) client ->
                    (client != null)
                            && client.getClientType() == 0
                            && !host.equals(client.getClientId());
            ObjFilter otherHosts = new ObjFilter<>(stream.iterator(), isOtherHost);
            Function toClientId = (Function<ClientInfo, String>) ClientInfo::getClientId;
            Iterator iterator = new ObjMap<>(otherHosts, toClientId);
            ArrayList dupes = new ArrayList<>();
            while (iterator.hasNext()) {
                dupes.add(iterator.next());
            }

            if (!dupes.isEmpty()) {
                lobbyController.setInvitedPlayers(dupes);
            }
        }
    }

    public String getNetworkCode() {
        return networkSettings.getCode();
    }

    public String getNetworkType() {
        return networkSettings.getNetworkType();
    }

    public String getNetworkSubType() {
        return networkSettings.getNetworkSubType();
    }

    public boolean isQuitting() {
        return quitting.get();
    }

    /**
     * Turning quitting on hides the overlay and turning it off shows it; both steps share
     * sessionLock so observers never see one without the other.
     */
    public void setQuitting(boolean tryJoin) {
        synchronized (sessionLock) {
            quitting.set(tryJoin);
            visibleSubject.onNext(!tryJoin);
        }
    }

    public EventLogger getLogger() {
        return logger;
    }

    /**
     * Looks up by mode size and description; distinctUntilChanged relies on ScreenSize equality.
     */
    public Observable<ScreenSize> observeGameState() {
        return gameSubject.map(game -> gameSessionManager.findCachedImage(
                        game.getGameModeSize(),
                        game.getGameModeDescription()
                ))
                .distinctUntilChanged()
                .observeOn(schedulers.getMainScheduler());
    }

    public Observable<List<ClientSession>> observeClients() {
        return multiplayer.getSessions();
    }

    /**
     * Answers from the multiplayer model's live state, unlike streamingAllowed, which was fixed at
     * construction.
     */
    public boolean isHost() {
        return multiplayer.isLocalMaster();
    }

    public void setPlaying(boolean playing) {
        lobbyController.setGameAudioEnabled(playing);
    }

    public Observable<String> observeItemId() {
        return gameSubject.map(OngoingGame::getGameModeKey)
                .distinctUntilChanged();
    }

    public String getHostId() {
        return gameRef.get().getClientId();
    }

    @Override
    public void onStart() {
        super.onStart();
        resumeGameAudio();
    }

    /**
     * The same flag drives observePauseInfo and switches the play time counter on or off.
     */
    public void setInCall(boolean visible) {
        callSubject.onNext(visible);
        playTimeTracker.setActive(visible);
    }

    /**
     * switchMap follows the newest coordinator's status stream.
     */
    public Observable<Boolean> observeRecording() {
        return captureCoordinators
                .switchMap(coordinator -> coordinator.statusStream())
                .observeOn(schedulers.getMainScheduler());
    }

    public void setPausedAt(long pausedAt) {
        this.pausedAt = pausedAt;
    }

    /**
     * Request code 32 matches the one openVideoEditor passes. A missing processing id extra
     * becomes 0.
     */
    public Observable<IndexedLabel> observeVideoProcessingResults() {
        return activityGateway.observeActivityResults()
                .filter(r -> r.getRequestCode() == 32 && r.getResultCode() == Activity.RESULT_OK)
                .map(ActivityGateway.ActivityResult::getData)
                .filter(resultIntent -> resultIntent != null)
                .map(resultIntent -> new IndexedLabel(
                                resultIntent.getIntExtra(
                                        "video-processing-id", 0
                                ),
                                resultIntent.getStringExtra(
                                        "body-text"
                                )
                        )
                );
    }

    /**
     * The control is enabled exactly when mute is false.
     */
    public void setMuted(boolean mute) {
        enabledControl.setEnabled(!mute);
    }

    /**
     * defer reads the current id at subscription time, not when this method is called.
     */
    public Observable<String> observeShareText() {
        return Observable.defer(() -> Observable.just(itemStateSource.getCurrentId()))
                .observeOn(schedulers.getMainScheduler());
    }

    /**
     * Opening pushes false to pendingSubject; closing pushes true when pendingSubject holds a
     * value, which it does from its initial false, so observePendingShown fires after each close.
     */
    public void setMenuOpen(boolean open) {
        menuOpenSubject.onNext(open);
        if (open || pendingSubject.hasValue()) pendingSubject.onNext(!open);
    }

    public String getItemId() {
        return gameRef.get().getGameModeKey();
    }

    public boolean isPendingResume() {
        return pendingResume;
    }

    /**
     * Writes the offset under the item's key and the shared last key so other items fall back to
     * it; apply writes in the background, and the side is not stored here.
     */
    public void saveMenuButtonPosition(MenuButtonPosition position) {
        final int offset = position.getPosition();
        prefs.edit()
                .putInt(itemKey(KEY_MENU_TOP_OFFSET), offset)
                .putInt(KEY_LAST_MENU_TOP_OFFSET, offset)
                .apply();
    }

    /**
     * gameSubject emits on every setGame, so repeats of the same pair are removed here.
     */
    public Observable<Pair<String, GameEvent>> observeItemAndEvent() {
        return gameSubject.map(GameViewModel::toItemAndProfile)
                .distinctUntilChanged();
    }

    public SchedulerProvider getSchedulers() {
        return schedulers;
    }

    public boolean isSpectator() {
        return getCurrentGame().getPlayerMode() == PlayerMode.SPECTATOR;
    }

    public boolean isStageMode() {
        return getCurrentGame().hasStageDeviceGroupCode();
    }

    public String getGameModeSize() {
        return getCurrentGame().getGameModeSize();
    }

    public int getAudioSessionId() {
        return micCapture.getAudioSessionId();
    }

    /**
     * A screen taller than wide gives PORTRAIT; equal or wider gives LANDSCAPE. Request code 32 is
     * the one observeVideoProcessingResults filters for.
     */
    public void openVideoEditor(String file, Action2<Intent, Integer> action) {

        Point point = ViewUtil.getRealScreenSize(context);
        Orientation orientation = point.y > point.x ? Orientation.PORTRAIT : Orientation.LANDSCAPE;
        Intent intent = VideoEditorActivity.createIntent(context, file, orientation);
        action.call(intent, 32);
    }

    public void setMicrophoneEnabled(boolean enabled) {
        setMicrophoneEnabled(enabled, null);
    }

    /**
     * Pushing null after destroying the coordinator stops helpers that null-check getValue from
     * calling it again; super.destroy then runs.
     */
    @Override
    public void destroy() {
        synchronized (lock) {
            if (captureCoordinatorSubject.getValue() != null) {
                captureCoordinatorSubject.getValue().destroy();
                captureCoordinatorSubject.onNext(null);
            }
        }
        super.destroy();
    }

    /**
     * switchMap follows the newest RankNotifier only.
     */
    public Observable<List<RankScore>> observeRanking() {
        return statsSubject.switchMap(stats -> stats.observeGroups())
                .observeOn(schedulers.getMainScheduler());
    }

    /**
     * The base details are looked up by mode size and description, while observeItemDetails uses
     * mode key and label; distinctUntilChanged skips lookups for an equal game.
     */
    public Observable<ItemDetails> observeBaseItemDetails() {
        return gameSubject.distinctUntilChanged()
                .switchMap(game -> itemLookup.getItem(game.getGameModeSize(), game.getGameModeDescription()))
                .compose(handleErrors(null, null))
                .observeOn(schedulers.getMainScheduler());
    }

    public Observable<ItemDetails> observeItemDetails() {
        return gameSubject.distinctUntilChanged()
                .switchMap(game -> itemLookup.getItem(game.getGameModeKey(), game.getGameModeLabel()))
                .compose(handleErrors(null, null))
                .observeOn(schedulers.getMainScheduler());
    }

    public Observable<List<ClientSession>> observeActiveClients() {
        return multiplayer.observeActiveClients();
    }

    /**
     * A maximum of 0 or 1 counts as single player.
     */
    public boolean isSinglePlayer() {
        return getCurrentGame().getMaxPlayerCount() <= 1;
    }

    /**
     * Turning off first lowers the video capture flag, then voice. Turning on asks for the record
     * permission; only a grant turns voice on and runs onMicAllowed, and a denial changes nothing.
     */
    public void setMicrophoneEnabled(boolean open, Action0 onMicAllowed) {
        if (!open) enableVideoCapture(false);
        if (open) subscriptions.attachObservable(requestRecordAudioPermission(), allowed -> {
            if (allowed) {
                setGameMenuOpen(true);
                if (onMicAllowed != null) {
                    onMicAllowed.call();
                }
            }
        });
        else setGameMenuOpen(false);
    }

    public Observable<String> observeItemName() {
        return observeItemDetails().map(ItemDetails::getName);
    }

    @Override
    public void sendKeyEvent(int action, int keyCode) {
        // Sends the action and key code to the native view with both extra arguments as zero.
        GameView.nativeKey(action, keyCode, 0, 0);
    }

    public Observable<KeyEvent> observeKeyEvents() {
        return playroomController.observeKeyEvents();
    }

    public String getCurrentSessionId() {
        return currentSessionId;
    }

    public void logEvent(String name) {
        logEvent(name, null);
    }

    @Override
    public void onStop() {
        super.onStop();
        pauseGameAudio(false, true);
    }

    public void inviteClient(String uniqueId) {
        multiplayer.sendCtrlMessage2(uniqueId);
    }

    public boolean isAudioEnabled() {
        synchronized (lock) {
            return audioEnabledSubject.getValue();
        }
    }

    /**
     * itemId is always taken from the current game and overrides any itemId in params; with no
     * params the map is an immutable single entry, otherwise the caller's map is copied so it is
     * left unchanged.
     */
    public void logEvent(String name,
                         Map<String, String> params) {
        String itemId = gameRef.get().getGameModeKey();
        final Map<String, String> merged;
        if (params == null) {
            merged = Collections.singletonMap("itemId", itemId);
        } else {
            Map<String, String> copy = new HashMap<>(params);
            copy.put("itemId", itemId);
            merged = copy;
        }
        logger.logStreamWithContext(LogStream.USER, name, merged);
    }

    /**
     * The progress callback's value is cast to long for onProgress. The lobby gets the current
     * session id, which may still be null when this runs from the constructor.
     */
    public void setGame(OngoingGame game) {
        this.gameRef.set(game);

        this.progressTracker.watchSession(
                game.getGameModeKey(),
                (progress, itemId) -> onProgress((long) progress, itemId));
        playTimeTracker.setItemId(game.getGameModeKey());

        gameSubject.onNext(game);
        lobbyController.setPlayerState(getSessionId(), game);
    }

    /**
     * The raw stream repeats a value every 200 ms; distinctUntilChanged after the debounce leaves
     * only changes.
     */
    public Observable<Boolean> observeStreaming() {
        return streamingSubject
                .compose(RxUtils.debounceWhen(
                                GameViewModel::isTrue,
                                500L,
                                TimeUnit.MILLISECONDS,
                                schedulers.getMainScheduler()
                        )
                ).distinctUntilChanged();
    }

    public Observable<Boolean> observeStarted() {
        return startedStream
                .observeOn(schedulers.getMainScheduler());
    }

    /**
     * A null session first empties the client list. Host and lobby ids are compared separately and
     * applied together, so setGame runs at most once and only on a real change; from (client A,
     * lobby L), a session with (client B, lobby L) gives only withClientId(B).
     */
    public void setSession(GameSession session) {
        String.format("Set session: %s", session);

        if (session == null) {
            setClients(new ArrayList<>(0));
        }

        final OngoingGame current = gameRef.get();

        OngoingGame result = null;

        String newHostId = (session == null) ? null : session.getClientId();

        String newPlaylistId = (session != null) ? session.getLobbyId() : null;

        if (!Objects.equals(newHostId, current.getClientId())) {
            result = current.withClientId(newHostId);
        }

        if (!Objects.equals(newPlaylistId, current.getLobbyId())) {
            if (result == null) result = current;
            result = result.withLobbyId(newPlaylistId);
        }

        if (result != null) {
            setGame(result);
        }

        // A null host id leaves the multiplayer model's local id unchanged.
        if (newHostId != null) {
            multiplayer.setLocalClientId(newHostId);
        }

        // The menuClosed flag and the session change under one lock so a reader holding
        // sessionLock sees them in step.
        synchronized (sessionLock) {
            menuClosedSubject.onNext(session == null);
            sessionSubject.onNext(session);
            if (session != null) {
                // Copied even when the session's playroom id is null.
                lastPlayroomId = session.getPlayroomId();
                gameSessionManager.clearSession();
            }
        }
        // Runs outside sessionLock and also receives null sessions.
        lobbyController.setSession(session);
    }

    /**
     * withLatestFrom drops ratings until the leaderboard mode has emitted at least once.
     */
    public Observable<android.util.Pair<Double, LeaderboardMode>> observeScoreWithMode() {
        return statsSubject.switchMap(stats -> stats.observeRating())
                .withLatestFrom(observeLeaderboardMode(), android.util.Pair::new)
                .observeOn(schedulers.getMainScheduler());
    }

    public boolean hasInvite(String uniqueId) {
        return multiplayer.hasInput(uniqueId);
    }

    public void setGameMenuVisible(boolean open) {
        gameMenuOpenSubject.onNext(open);
    }

    /**
     * The variant is computed once when this method is called, not on each subscription.
     */
    public Observable<Boolean> isInExperiment(int numerator, int denom) {
        return Observable.just(ABTest.isVariantActive(context, numerator, denom))
                .observeOn(schedulers.getMainScheduler());
    }

    /**
     * logEvent also sets itemId, so the explicit map only repeats that value.
     */
    public void setVideoCaptureAllowed(final boolean allow) {
        logEvent(allow ? "APP_ENABLE_VIDEOCAPTURE" : "APP_DISABLE_VIDEOCAPTURE",
                Collections.singletonMap("itemId", getItemId()));
        lobbyController.setVisibleToFriends(allow);
    }

    public Observable<List<ClientSession>> observeIdleClients() {
        return multiplayer.observeIdleClients()
                .observeOn(schedulers.getMainScheduler());
    }

    public long getPausedAt() {
        return pausedAt;
    }

    public void setPaused(boolean paused) {
        pausedSubject.onNext(paused);
    }

    public boolean isPaused() {
        return pausedSubject.getValue();
    }

    public Observable<Boolean> observePaused() {
        return pausedSubject;
    }

    public Observable<UserProfile> observeProfile(UserProfile source) {
        return userDataService.updateProfile(source, schedulers.getMainScheduler());
    }

    /**
     * True asks for the mic and raises the friends flag only after a grant; false lowers the flag
     * at once without touching the mic.
     */
    public void enableVideoCapture(boolean shouldPause) {
        if (shouldPause) setMicrophoneEnabled(true, () ->
                setVideoCaptureFlag(true));
        else setVideoCaptureFlag(false);
    }

    public GameSession getSession() {
        synchronized (sessionLock) {
            return sessionSubject.getValue();
        }
    }

    public boolean isInBackground() {
        return inBackground;
    }

    public void setSoundVolume(float value) {
        gameAudio.setCallVolume(value);
    }

    /**
     * Each input contributes its first value; a game without an event gives a null competition,
     * which shares the item, otherwise the competition is shared. A failed own-profile result ends
     * the share through getOrThrow.
     */
    public void share() {
        Observable<OwnProfile> ownProfile = userDataService.observeOwnProfile()
                .take(1)
                .compose(Result.getOrThrow());
        subscriptions.attachObservableAction(Observable.combineLatest(observeItemDetails(), ownProfile, observeCompetition(), Triple::of).take(1),
                info -> {
                    ItemDetails ch = info.getLeft();
                    OwnProfile own = info.getMiddle();
                    Competition comp = info.getRight();
                    if (comp == null) shareTargetPresenter.shareItem(ch, own, "inGameMenu");
                    else shareTargetPresenter.shareContent(comp, own, "inGameMenu");
                });
    }

    public Observable<?> observePlaylistEvents() {
        return playlistStream.switchMap(playlist ->
                        playlist.observePlaylist())
                .observeOn(schedulers.getMainScheduler());
    }

    public Observable<List<RankScore>> observeFilteredRanking(List<String> filters, boolean order) {

        // switchMap restarts the ranking query for each new game, moving the own entry to the
        // front.
        return gameSubject.switchMap(game -> {

                    Observable<List<RankScore>> rankedItems = getRanking(
                            filters,
                            order,
                            game,
                            userSearchSource
                    );

                    return withSelfFirst(rankedItems);
                })
                .observeOn(schedulers.getMainScheduler());
    }

    public Observable<Boolean> observeClockReady() {
        return clockReadySubject;
    }

    public Observable<Boolean> observeConnected() {
        return connectedSubject;
    }

    /**
     * setQuitting(false) shows the overlay; menuClosed is pushed in the same sessionLock hold.
     */
    public void startLoading() {
        synchronized (sessionLock) {
            setQuitting(false);
            menuClosedSubject.onNext(true);
        }
    }

    /**
     * Shown only off TV, when the hint is still valid and the lobby reports exactly two players.
     */
    public boolean shouldShowMenuButtonHint() {
        final boolean online = lobbyController.getPlayerCount() == 2;

        return (!DeviceInfo.isTv(context))
                && hintPrefs.isValidScreen(
                "game_menu_button",
                1
        )
                && online;
    }

    /**
     * The retry action reloads the playlist.
     */
    public Observable<Playlist> observePlaylist() {
        return playlistSource.observePlaylist()
                .compose(handleErrorsForCall(null, playlistSource::reloadPlaylist))
                .observeOn(schedulers.getMainScheduler());
    }

    public void logDisconnected(int reason) {
        logEvent("APP_SHOW_GAMEDISCONNECTED", Collections.singletonMap("disconnectReason", String.valueOf(reason)));
    }

    /**
     * Order: mark background, pause capture, drop the connection, then set resumed to false so the
     * connect subscription decides "disconnect", which is already a no-op. Audio pause here also
     * closes the lobby and sends control message 0, and the pause time is recorded last.
     */
    @Override
    public void onPause() {
        inBackground = true;
        visibilityListener.onVisibilityChanged(false);
        pauseCapture();
        disconnectIfConnected();
        synchronized (lock) {
            resumedSubject.onNext(false);
        }
        pauseGameAudio(true, true);
        pausedAt = System.currentTimeMillis();
        super.onPause();
    }

    /**
     * Audio resumes before resumedSubject turns true, which may reconnect through the constructor
     * subscription. The permission snapshot feeds observeGameReady and the mic; clearing
     * pendingResume closes the interstitial wait.
     */
    @Override
    public void onResume() {
        super.onResume();
        inBackground = false;
        resumeGameAudio();

        synchronized (lock) {
            resumedSubject.onNext(true);
        }

        resumeGame();

        visibilityListener.onVisibilityChanged(true);
        permissionSubject.onNext(hasRecordAudioPermission());

        clearPendingResume();
    }

    public void sendFriendRequest(UserProfile sub) {
        logProfileEvent(sub, "APP_INVITE_FRIENDFROMMULTIPLAYER");
        subscriptions.attachObservableAction(userDataService.sendFriendRequest(sub, schedulers.getMainScheduler()), RxUtils.noopAction1());
    }

    /**
     * The flag chooses between searchUsers and searchGames for the current game, and the same
     * choice is repeated in the retry action.
     */
    public Observable<Integer> observeTotalCount(boolean invitedBy) {
        return gameSubject.switchMap(game -> {

                    Observable<Result<TotalCount>> source = invitedBy ? userSearchSource.searchUsers(
                            game.getGameModeKey(),
                            null,
                            game.getGameEventId()
                    )
                            :
                            userSearchSource.searchGames(game.getGameModeKey(), null, game.getGameEventId());

                    return source.compose(handleErrorsForCall(
                            null,
                            () -> invitedBy ? userSearchSource.searchUsers(
                                    game.getGameModeKey(),
                                    null,
                                    game.getGameEventId()
                            ) : userSearchSource.searchGames(game.getGameModeKey(), null, game.getGameEventId())));
                })
                .map(TotalCount::getCountTotal)
                .observeOn(schedulers.getMainScheduler());
    }

    public Observable<GameSession> observeSession() {
        return sessionSubject
                .observeOn(schedulers.getMainScheduler());
    }

    /**
     * The 100 ms debounce collapses quick on-off flips, and distinctUntilChanged removes repeats
     * before the main-thread handoff.
     */
    public Observable<Boolean> observeLoading() {
        return visibleSubject
                .debounce(100L, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .observeOn(schedulers.getMainScheduler())
                .doOnNext(load -> String.format("Loading without pressure: %s", load))
                .onBackpressureBuffer()
                .doOnNext(load -> String.format("Loading: %s", load));
    }

    /**
     * The first flag closes the lobby and the second sends control message 0 directly; disabling
     * audio also triggers the constructor's control-message subscription when that changes the
     * combined value.
     */
    public void pauseGameAudio(boolean stopVideoCapture, boolean notify) {
        if (stopVideoCapture) lobbyController.closeLobby();
        disableAudio();

        if (notify) ClientInfo.sendCtrlMessage(0);
        disableCaptureAudio();
    }

    public boolean isStreamingAllowed() {
        return streamingAllowed.get();
    }

    public void resumeGameAudio() {
        enableAudio();
        enableCaptureAudio();
    }

    public void addPlayer(PlayerEntry player) {
        multiplayer.onStateChanged(player);
    }

    public IErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public Observable<LobbyController> observeLobbyPresenter() {
        return Observable.just(lobbyController).observeOn(schedulers.getMainScheduler());
    }

    /**
     * Acts only on TV devices. Each call adds another subscription, so repeated calls report the
     * state repeatedly.
     */
    public void reportHostLoading(String data) {
        final boolean isPlayroom = DeviceInfo.isTv(
                context
        );

        if (!isPlayroom) return;

        subscriptions.attachObservable(
                Observable.combineLatest(
                        observeLoading(),
                        observeMenuOpen(),
                        observeItemDetails(),
                        (loading, menuVisible, details) -> {
                            // Loading wins over the menu. With the menu open, an intro video with
                            // a URL gives SHOWING_PRESTART and a missing intro or URL gives
                            // COMPLETED; with neither loading nor menu the state is COMPLETED.
                            final HostLoadingState loadingState;
                            if (loading) {
                                loadingState = HostLoadingState.LOADING;
                            } else if (menuVisible) {
                                ContentReference intro = details.findFirstArt(
                                        "ITEM_INTRO",
                                        ContentReference.MediaType.VIDEO,
                                        null
                                );

                                if (intro == null || intro.getUrl() == null) {
                                    loadingState = HostLoadingState.COMPLETED;
                                } else {
                                    loadingState = HostLoadingState.SHOWING_PRESTART;
                                }
                            } else {
                                loadingState = HostLoadingState.COMPLETED;
                            }
                            return new android.util.Pair<>(
                                    hostLoadingListener,
                                    loadingState
                            );
                        }
                ), load -> load.first.onHostLoadingState(
                        data,
                        load.second
                )
        );
    }

    /**
     * True while loading or while the menu is open.
     */
    public Observable<Boolean> observeLoadingOrMenu() {
        return Observable.combineLatest(
                observeLoading(),
                menuOpenSubject,
                (loading, menuVisible) -> loading || menuVisible
        );
    }

    public Observable<Boolean> observeAdsVisible() {
        return Observable.just(false);
    }

    public void logMenuHidden() {
        logEvent("GAME_HIDE_MENU");
    }

    public MenuButtonPosition getMenuButtonPosition() {
        // Negative values count as unset: the per-item offset is tried first, then the shared last
        // offset, then the dimension resource. The side falls back from per-item to shared to
        // RIGHT.
        int top = prefs.getInt(itemKey(KEY_MENU_TOP_OFFSET), -1);
        if (top < 0) {
            top = prefs.getInt(KEY_LAST_MENU_TOP_OFFSET, -1);
            if (top < 0) {
                top = context.getResources().getDimensionPixelOffset(live.hatch.R.dimen.game_menu_default_top_offset);
            }
        }
        int side = prefs.getInt(itemKey(KEY_MENU_SIDE), -1);
        if (side < 0) {
            side = prefs.getInt(
                    KEY_LAST_MENU_SIDE,
                    MenuButtonPosition.Side.RIGHT.getIntValue()
            );
        }
        return new MenuButtonPosition(top, MenuButtonPosition.Side.from(side));
    }

    /**
     * Uses the latest presenter, fills the stream with its first item details through bindDefault,
     * and calls joinGame with the given id for each item emitted.
     */
    public Observable<ItemDetails> observePlaylistItem(String uniqueId) {
        return playlistStream
                .take(1)
                .switchMap(playlist -> playlist.observeItems()
                        .compose(bindDefault(playlist::firstItemDetails))
                        .doOnNext(event -> playlist.joinGame(event, uniqueId)))
                .observeOn(schedulers.getMainScheduler());
    }

    public Observable<Boolean> observeMenuOpen() {
        return menuOpenSubject;
    }

    /**
     * The session id returned by getSessionIdAndClear is not used here.
     */
    public void endSession() {
        getSessionIdAndClear();
        lobbyController.leaveLobby();
    }

    public Observable<?> observePendingShown() {
        return pendingSubject.filter(shouldShow -> shouldShow);
    }

    public Observable<ScreenPresenters> observeScreenPresenters() {
        return Observable.just(screenPresenters).observeOn(schedulers.getMainScheduler());
    }

    public void logQuitLoading() {
        logger.logStream(LogStream.USER, "GAME_QUIT_LOADING");
    }

    public Observable<PartialList<UserProfile>> observeFriends() {
        return Observable.just(userDataService.getActiveFriends(null, null));
    }

    public OngoingGame getCurrentGame() {
        return gameRef.get();
    }

    public Observable<Boolean> observeAdsRemoved() {
        return adsRemoved
                .observeOn(schedulers.getMainScheduler());
    }

    public void logQuitMenu() {
        logger.logStream(LogStream.USER, "GAME_QUIT_MENU");
    }

    public Observable<?> observeLoadingSkip() {
        return observePlayroomMessage("game-loading-skip");
    }

    public void cancelFriendRequest(UserProfile sub) {
        logProfileEvent(sub, "APP_CANCEL_FRIENDFROMMULTIPLAYER");
        subscriptions.attachObservableAction(userDataService.cancelFriendRequest(sub.getId()), RxUtils.noopAction1());
    }

    public Observable<List<ClientSession>> observeWaitingClients() {
        return multiplayer.observeOtherSessions()
                .observeOn(schedulers.getMainScheduler());
    }

    /**
     * Also resets quitting without touching the overlay, unlike setQuitting.
     */
    public void cancelSessionRequest() {
        gameSessionManager.clearSession();
        gameSessionManager.clearLobbyId();
        quitting.set(false);
    }

    public Observable<Integer> observeProgress() {
        return progressTracker.observeProgress();
    }

    /**
     * Logs a description of the root cause, not of the wrapping exception.
     */
    public void logSessionFailed(Throwable error) {
        logEvent("APP_SHOW_GAMESESSIONFAILED",
                Collections.singletonMap(
                        "sessionFailure",
                        BaseEventTracker.describeThrowable(
                                RxUtils.rootCause(error)
                        )
                )
        );
    }

    public long getTotalTime() {
        return progressTracker.getTotalMillis();
    }

    public Observable<ClientSession> observeSelectedClient() {
        return multiplayer.observeMaster();
    }

    public Observable<Boolean> observePurchased() {
        return purchaseSource.observePremiumState()
                .map(value -> value.getData() != null && value.getData())
                .observeOn(schedulers.getMainScheduler());
    }

    public void markMenuButtonHintShown() {
        hintPrefs.setScreen("game_menu_button");
    }

    public Observable<Boolean> observeMenuClosed() {
        return menuClosedSubject
                .observeOn(schedulers.getMainScheduler())
                .onBackpressureBuffer();
    }

    public void setGameViewActive(boolean active) {
        gameViewActiveSubject.onNext(active);
    }

    /**
     * Emits only the true values, so subscribers wait for the surface to become active.
     */
    public Observable<Boolean> observeSurfaceReady() {
        return gameViewActiveSubject.filter(GameViewModel::isTrue);
    }

    public Observable<Boolean> observeExited() {
        return exitedSubject;
    }

    public void onGameError() {
        exitedSubject.onNext(true);
    }

    public void onDisconnectHandled() {
        exitedSubject.onNext(true);
    }

    /**
     * A false argument leaves the exited flag as it is.
     */
    public void setConnected(boolean connected) {
        if (connected) exitedSubject.onNext(false);
    }

    public boolean isDebugOverlayEnabled() {
        return DebugFlags.isDebug();
    }

    /**
     * The loading overlay is what observeLoading reports.
     */
    public void setLoadingVisible(boolean visible) {
        synchronized (sessionLock) {
            visibleSubject.onNext(visible);
        }
    }

    public void onLoadingClosed() {
        logEvent("GAME_HIDE_LOADING");
    }

    public void onLoadingFinished() {
        logEvent("GAME_LOADING_FINISHED");
    }

    /**
     * The inverse of observeStreaming, keeping its debounce and its removal of repeats.
     */
    public Observable<Boolean> clientLoading() {
        return observeStreaming().map(streaming -> !streaming);
    }

    public Observable<Boolean> waitingForServer() {
        return hostReadySubject.map(ready -> !ready);
    }

    /**
     * Used as a filter predicate on Boolean streams; a null value throws NullPointerException on
     * unboxing.
     */
    public static Boolean isTrue(Boolean value) {
        return value;
    }
}
