/*
 * Runs a native game stream inside an Android activity, tying a GameView from the local.glow
 * client to a remote game session held by GameViewModel. Static builders pack the game,
 * orientation and server-session data into Intent extras, and parseGameInfo turns them back into
 * an OngoingGame during onCreate and handleNewIntent. onCreate builds the view model, dialog and
 * overlay managers, then restores the session from the saved bundle or intent, or starts a
 * reconnect. onResume drains native callbacks buffered in the static pendingClientState (guarded
 * by clientStateLock) and resumes the session, which creates a GameView sized to surfaceHolder.
 * onPause installs the static buffering listener and starts a two-minute timer that can stop the
 * session.
 */
package live.hatch.gameclient;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import butterknife.BindView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.activity.FullscreenActivity;
import live.hatch.activity.GamepadButtons;
import live.hatch.activity.MainActivity;
import live.hatch.activity.tv.game.ControllerGameActivityLandscape;
import live.hatch.activity.tv.game.ControllerGameActivityPortrait;
import live.hatch.data.Orientation;
import live.hatch.data.gamesession.GameSession;
import live.hatch.data.gamesession.PlayerMode;
import live.hatch.data.item.ControllerMode;
import live.hatch.data.item.ItemDetails;
import live.hatch.game.GameTickerView;
import live.hatch.game.PauseReason;
import live.hatch.game.viewmodel.MenuButtonPosition;
import live.hatch.service.IErrorHandler;
import live.hatch.view.component.ExtendedEditText;
import live.hatch.view.control.hint.HintView;
import live.hatch.view.game.OpenGameMenuButton;
import live.hatch.view.ranking.RankListNotificationScrollerView;

import local.glow.ClientConfig;
import local.glow.ClientInfo;
import local.glow.GameView;
import local.glow.GlowClient;

import app.core.DebugFlags;
import app.activity.CloseableFragment;
import app.rx.DestructionContext;
import app.rx.GameEvent;
import app.rx.BundleHelper;
import app.paging.PartialList2;
import app.model.ContentAttachments;
import app.game.OngoingGame;
import app.multiplayer.group.GameModeReference;
import app.model.ranking.RankScore;
import app.analytics.LogStreamInfo;
import app.game.dialogs.GameDialogManager;
import app.game.viewmodel.GameViewModel;
import app.game2.InvitationOverlay;
import app.game2.GameOverlayManager;
import app.game2.OrientationLocker;
import app.game.matchwait.MatchWaitingController;
import app.game4.ClientInfoState;
import app.game4.LaunchIntentFunc;
import app.presenter.FlagStore;
import app.presenter.ScreenPresenters;
import app.presenter.LobbyController;
import app.audio.aac.AppLifecycleService;
import app.audio.aac.RxSchedulerProvider;
import app.service.impl.PlatformSettings;
import app.audio.aac.PopupErrorHandler;
import app.core.presenter.service.ClockSource;
import app.util.CacheUtils;
import app.util.RxUtils;
import app.util.ViewUtil;
import app.util.DeviceInfo;
import q.a.v3.overlay.OverlayDisplayManager;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

/**
 * Base activity for a running game. getGameActivityClass and getActivityClass pick which portrait
 * or landscape subclass an intent targets. The GameViewModel held by FullscreenActivity is created
 * in onCreate, and most methods check it for null because parseGameInfo can end onCreate early.
 */
public class GameActivity extends FullscreenActivity<GameViewModel> {

    public final static String TAG = "GameActivity";

    /**
     * Intent extra keys. The SERVER_* and SESSION_ID keys are written by putSessionExtras,
     * fillGameIntent and startGameView and read by restoreSessionFromIntent; clearSessionExtras
     * removes only the IP, port and session id.
     */
    public static final String SERVER_HOSTNAME_KEY = "SERVER_HOSTNAME";
    public static final String SERVER_IP_KEY = "SERVER_IP";
    public static final String SERVER_PORT_KEY = "SERVER_PORT_INT";
    public static final String CLIENT_ID_KEY = "CLIENT_ID";
    public static final String GAME_ID_KEY = "GAME_ID";
    public static final String GAME_MODE_KEY = "GAME_MODE";
    public static final String GAME_ITEM_NAME_KEY = "GAME_ITEM_NAME";
    public static final String SESSION_ID_KEY = "SESSION_ID";
    public static final String VIDEO_ORIENTATION_KEY = "VIDEO_ORIENTATION";
    public static final String ORIENTATION_KEY = "ORIENTATION";
    public static final String LOBBY_ID_KEY = "LOBBY_ID";
    public static final String GROUP_ID_KEY = "GROUP_ID";
    public static final String USE_NATIVE_BACK_BUTTON_KEY = "USE_NATIVE_BACK_BUTTON";
    public static final String SINGLE_SESSION_KEY = "SINGLE_SESSION";
    public static final String PROGRESS_SUPPORTED_KEY = "PROGRESS_SUPPORTED";
    public static final String EXTRA_HATCH_DEVICE_KEY = "EXTRA_HATCH_DEVICE";
    public static final String GAME_EVENT_KEY = "GAME_EVENT";
    public static final String STAGE_DEVICE_GROUP_CODE_KEY = "STAGE_DEVICE_GROUP_CODE";
    public static final String LAUNCH_ANALYTICS_EVENT_KEY = "LAUNCH_ANALYTICS_EVENT";
    public static final String CONTROLLER_MODE_KEY = "CONTROLLER_MODE";
    public static final String CONTROLLER_USER_ID_KEY = "CONTROLLER_USER_ID";
    public static final String PLAYROOM_ID_KEY = "PLAYROOM_ID";
    public static final String IS_CONTROLLER_KEY = "IS_CONTROLLER";
    public static final String PLAYER_MODE_KEY = "PLAYER_MODE";
    public static final String MAX_PLAYER_COUNT_KEY = "MAX_PLAYER_COUNT";
    public static final String ENABLE_MSAA_KEY = "ENABLE_MSAA";

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate and
     * restoreSessionFromIntent.
     */
    public static final String SESSION_BUNDLE_KEY = "session";
    public static final String GAME_PUT_TO_BACKGROUND_KEY = "game-put-to-background";
    public static final String NOTIFICATION_OVERLAYS_KEY = "notification-overlays";
    public static final String ORIENTATION_BUNDLE_KEY = "orientation";

    /**
     * EXIT_DELAY_MS delays the menu-move hint after the first unpause; BACKGROUND_TIMEOUT_MINUTES
     * is the timer in scheduleBackgroundTimeout; MAX_COLOR_VALUE scales a 0–255 colour channel to
     * 0–1 in enableBlurEffect, so 128 becomes about 0.502.
     */
    public static final long EXIT_DELAY_MS = 3000;
    public static final long BACKGROUND_TIMEOUT_MINUTES = 2;
    public static final float MAX_COLOR_VALUE = 255.0f;
    public static final int DEFAULT_HALF_PERCENT = 50;
    public static final int DEFAULT_PERCENT = 100;

    /**
     * Process-wide listener created by the first initClientListener call and never replaced
     * afterwards. onPause installs it into ClientInfo so native callbacks arriving while no
     * activity is resumed are stored in pendingClientState. listenerActivity points at the most
     * recently created activity and is weak, so the static listener does not keep a destroyed
     * activity alive; it is used only for orientation callbacks.
     */
    public static ClientInfo.ClientListListener sharedClientListListener;
    private static volatile WeakReference<GameActivity> listenerActivity = new WeakReference<>(null);
    /**
     * Buffered native client state, shared by every instance. The static listener writes it from
     * whichever thread delivers the callback, flushPendingClientState reads and clears it, and
     * onCreate clears it; every access holds clientStateLock.
     */
    public static final ClientInfoState pendingClientState = new ClientInfoState();
    public static final Object clientStateLock = new Object();

    /**
     * Starts true, goes false in enterSuspended and back to true in resumeAll. It drives
     * menu-button visibility, gates the blur in enableBlurEffect and is passed to
     * InvitationOverlay. debugOverlayVisible records whether the debug text is shown, so a
     * disabled overlay posts a hide only once rather than on every frame.
     */
    public final BehaviorSubject<Boolean> foregroundSubject = BehaviorSubject.create(true);
    public final AtomicBoolean debugOverlayVisible = new AtomicBoolean(false);

    /** Listens to events from the native client */
    public ClientInfo.ClientListListener clientListListener = null;
    /** Releases Glow after a while in the background. */
    public Subscription timeoutSubscription = null;

    public IErrorHandler errorHandler;
    public AppLifecycleService networkDetector;
    public MatchWaitingController statusPresenter;

    @BindView(R.id.activity_game_surface_holder)
    public ViewGroup surfaceHolder;
    /**
     * Current native view, or null when none is running. gameViewSubject mirrors it and gets null
     * on pause and release, so the audio bindings in bindAudioStreams stop touching a paused or
     * destroyed view.
     */
    public GameView gameView = null;
    public final BehaviorSubject<GameView> gameViewSubject = BehaviorSubject.create();

    @BindView(R.id.activity_game_competition_ticker)
    public GameTickerView promoTickerView;

    @BindView(R.id.activity_game_graphics_loading)
    public View graphicsLoadingView;
    @BindView(R.id.activity_game_debug_status)
    public TextView debugStatusView;

    @BindView(R.id.activity_game_status_holder)
    public RelativeLayout statusHolder;

    /** After a rank increase, this overlay shows a notification. */
    @BindView(R.id.activity_game_rank_increase_notification)
    public RankListNotificationScrollerView rankIncreaseNotificationView;

    /**
     * Filled by parseGameInfo from the launch intent; gameId also selects the cache directory
     * passed to the native client.
     */
    public String clientId = null;
    public String gameId = null;
    public String hatchDevice = null;
    public GameDialogManager gameStateController;

    public GameOverlayManager overlayController;

    /**
     * Read from ENABLE_MSAA_KEY in parseGameInfo and copied into each ClientConfig.
     */
    public boolean enableMsaa;

    public boolean useNativeBackButton;
    /**
     * gameViewResumed keeps GameView.onResume from running twice. currentConfig is the config of
     * the running GameView: startGameView compares against it to skip restarts, and resumeSession
     * treats null as a session not yet started. renderPending is set by enableBlurEffect and
     * cleared by resumeAll, so a GameView created in between gets the blur applied again.
     * skipCleanup is reset in onResume and, when true, blocks teardown in onDestroy.
     */
    public boolean gameViewResumed = false;
    public HintView menuHint = null;
    public ClientConfig currentConfig = null;
    public boolean renderPending = false;
    public boolean skipCleanup = false;
    @SuppressWarnings("FieldCanBeLocal")
    public boolean singleSession = false;
    public boolean isController;
    public boolean progressSupported = false;
    /**
     * True from showMenuHint until the hint popup or move hint clears it; passed to showGameMenu.
     */
    public boolean menuHintPending = false;
    public BaseInputConnection inputConnection = null;
    @SuppressWarnings("FieldCanBeLocal")
    public OpenGameMenuButton menuButton = null;
    /**
     * Holds the subscriptions of the current menu button only; setupMenuButton destroys it and
     * makes a new one each time the button is rebuilt.
     */
    public DestructionContext menuSubscriptions = null;
    public GamepadButtons gamepadButtons = null;
    /**
     * Orientation requests from the helper are mapped back to the activity: a request value of 1
     * sets PORTRAIT and any other value sets LANDSCAPE.
     */
    public final OrientationLocker orientationHelper = new OrientationLocker(this, (req) -> {
        setOrientation(req == 1 ? Orientation.PORTRAIT : Orientation.LANDSCAPE);
    });
    public ControllerMode controllerMode;

    static {
        // GlowClient.load() runs once at class initialisation, before any activity instance or
        // GameView is created.
        GlowClient.load();
    }

    /**
     * Builds the same intent a resumed game would use, lets the caller change it through update
     * (which is called unconditionally, so it must not be null), and wraps it with
     * MainActivity.createPendingIntent.
     */
    public static PendingIntent createGamePendingIntent(Context context, OngoingGame ongoingGame, GameSession session,
                                                        Action1<Intent> update, LogStreamInfo launchEvent, String hatchDevice) {
        Intent intent = createGameIntentFromState(context, ongoingGame, session, launchEvent, hatchDevice);
        update.call(intent);

        return MainActivity.createPendingIntent(context, intent);
    }

    /**
     * Packs everything parseGameInfo needs. The orientation extras are written only when non-null;
     * parseGameInfo reads a missing ORIENTATION_KEY as 0, and if Orientation.fromNullable gives
     * null the game exits. SINGLE_SESSION is written false here and overwritten when session
     * extras are added later. MAX_PLAYER_COUNT comes from the mode item's own content count.
     */
    public static Intent createGameIntent(Context context, String clientId, ItemDetails game, ItemDetails mode,
                                          String hatchDevice, Class<? extends GameActivity> gameClass,
                                          Orientation videoOrientation, GameEvent gameEvent,
                                          String stageDeviceGroupCode, String groupId,
                                          String lobbyId) {
        Orientation gameOrientation = game.getOrientation();
        Intent intent = new Intent(context, gameClass);
        intent.putExtra(CLIENT_ID_KEY, clientId);
        intent.putExtra(GAME_ID_KEY, game.getContentTag());
        intent.putExtra(GAME_MODE_KEY, new GameModeReference(game.getItemId(), game.getItemVersionId(),
                mode.getItemId(), mode.getItemVersionId()));
        intent.putExtra(GAME_ITEM_NAME_KEY, game.getName());
        if (videoOrientation != null) {
            intent.putExtra(VIDEO_ORIENTATION_KEY, videoOrientation.getIntValue());
        }
        if (gameOrientation != null) {
            intent.putExtra(ORIENTATION_KEY, gameOrientation.getIntValue());
        }
        intent.putExtra(USE_NATIVE_BACK_BUTTON_KEY, game.isContentFlagSet());
        intent.putExtra(SINGLE_SESSION_KEY, false);
        intent.putExtra(PROGRESS_SUPPORTED_KEY, game.isLeaderboardsEnabled());
        intent.putExtra(EXTRA_HATCH_DEVICE_KEY, hatchDevice);
        intent.putExtra(GAME_EVENT_KEY, gameEvent);
        if (stageDeviceGroupCode != null) {
            intent.putExtra(STAGE_DEVICE_GROUP_CODE_KEY, stageDeviceGroupCode);
        }
        if (groupId != null) {
            intent.putExtra(GROUP_ID_KEY, groupId);
        }
        if (lobbyId != null) {
            intent.putExtra(LOBBY_ID_KEY, lobbyId);
        }
        intent.putExtra(MAX_PLAYER_COUNT_KEY, mode.getOwnContentCount());
        intent.putExtra(ENABLE_MSAA_KEY, game.isEnableMSAA());

        return intent;
    }

    /**
     * Intent for a device acting as a controller. The same item is passed as both game and mode,
     * the intro video's orientation becomes the video orientation, and the session extras are
     * added at the end. A game with no content attachments gets ControllerMode.NONE.
     */
    public static Intent createControllerIntent(Context context, GameSession session, ItemDetails game, String hatchDevice, String userId) {
        Orientation gameOrientation = game.getOrientation();
        ContentAttachments content = game.getContent();
        ControllerMode mode = content != null ? content.getControllerMode() : ControllerMode.NONE;
        // With GAME_PAD the landscape class is used whatever orientation the game declares.
        if (mode == ControllerMode.GAME_PAD) {
            // gamepad screen only uses landscape
            gameOrientation = Orientation.LANDSCAPE;
        }
        Class<? extends GameActivity> activityClass = getActivityClass(gameOrientation);
        Intent intent = createGameIntent(context, session.getClientId(), game, game, hatchDevice,
                    activityClass, game.getIntroVideo() == null ? null : game.getIntroVideo().getOrientation(),
                    null, null, null, null);
        intent.putExtra(CONTROLLER_MODE_KEY, mode.getIntValue());
        intent.putExtra(CONTROLLER_USER_ID_KEY, userId);
        intent.putExtra(IS_CONTROLLER_KEY, true);
        putSessionExtras(intent, session);

        return intent;
    }

    /**
     * Only PORTRAIT selects the portrait controller class; LANDSCAPE and null both select
     * landscape.
     */
    public static Class<? extends GameActivity> getActivityClass(Orientation orientation) {
        return orientation == Orientation.PORTRAIT ?
                ControllerGameActivityPortrait.class : ControllerGameActivityLandscape.class;
    }

    /** Update intent with session extras. */
    public static void putSessionExtras(Intent intent, GameSession session) {
        intent.putExtra(SERVER_HOSTNAME_KEY, session == null ? null : session.getHostname());
        intent.putExtra(SERVER_IP_KEY, session == null ? null : session.getIpAddress());
        intent.putExtra(SERVER_PORT_KEY, session == null ? 0 : session.getPort());
        intent.putExtra(SESSION_ID_KEY, session == null ? null : session.getId());
        intent.putExtra(SINGLE_SESSION_KEY, session != null && session.isSingleSession());
        intent.putExtra(PLAYROOM_ID_KEY, session == null ? null : session.getPlayroomId());
    }

    /**
     * Asks the view model whether the server session is still running. A true result runs onAlive;
     * false or an error falls back to resetSessionState. The subscription belongs to the
     * activity's subscriptions, so it ends when they are released.
     */
    private void checkSessionAlive(GameSession session, Action0 onAlive) {
        subscriptions.attachObservableObserver(viewModel.resumeSession(session), new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "Session alive check failed", e);
                resetSessionState();
            }

            @Override
            public void onNext(Boolean state) {
                String status = "Game session running: " + state;
                if (state) {
                    onAlive.call();
                } else {
                    resetSessionState();
                }
            }
        });
    }

    /** Reset the session state to a new session. */
    public void resetSessionState() {
        if (viewModel.isStageMode()) {
            GameSession session = viewModel.getSession();
            if (session == null) {
                exitGame();
            } else {
                currentConfig = null;
                restartGameView(session);
            }
            return;
        }
        new Exception();
        clearSessionExtras();
        subscriptions.attachObservableObserver(viewModel.reconnect(), new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "Session error", e);
                viewModel.logSessionFailed(e);
                gameStateController.showNeedsReconnecting();
            }

            @Override
            public void onNext(Object o) {

            }
        });
    }

    /**
     * Used once in onCreate. When neither the saved bundle nor the intent gives a usable session,
     * control goes to resetSessionState, which reconnects or, in stage mode, exits or restarts.
     */
    private void restoreSessionOrExit(Bundle inState) {
        if (!restoreSessionFromIntent(inState)) {
            resetSessionState();
        }
    }

    /**
     * Removing the IP extra alone is enough for restoreSessionFromIntent to return false later.
     * Hostname, client id and playroom id are kept for a new session to reuse.
     */
    private void clearSessionExtras() {
        currentConfig = null;

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        intent.removeExtra(SERVER_IP_KEY);
        intent.removeExtra(SERVER_PORT_KEY);
        intent.removeExtra(SESSION_ID_KEY);
        setIntent(intent);
    }

    /**
     * Runs on the main thread through onRequestExit. Reason 12 is ignored entirely. In other cases
     * the pending session request is cancelled and the hint closed. If there is no dialog manager
     * or the activity is already finishing, the game exits; otherwise handleDisconnect chooses a
     * dialog, after a playroom game request when the session has a playroom and the device mode is
     * 2.
     */
    private void handleGameExit(final int reason) {
        GameSession session = viewModel.getSession();
        if (reason == 12) {
            return;
        }
        clearSessionExtras();
        if (viewModel != null) {
            viewModel.cancelSessionRequest();
        }
        dismissMenuHint();
        if (gameStateController == null || isFinishing()) {
            exitGame();
        } else {
            if (session != null && session.getPlayroomId() != null && getDeviceMode() == 2) {
                viewModel.requestPlayroomGame(session.getItemId(), () -> handleDisconnect(reason));
            } else {
                handleDisconnect(reason);
            }
        }
    }

    /**
     * Forgetting the hint after closing it stops later callers from closing it a second time.
     */
    private void dismissMenuHint() {
        if (menuHint != null) {
            menuHint.close();
            menuHint = null;
        }
    }

    /**
     * Called for every rendered frame through config.frameListener. All view changes are posted to
     * debugStatusView, so this can run from the frame callback. The network label from the view
     * model is appended to the native overlay text.
     */
    private void updateDebugOverlay() {
        if (!isDebugOverlayEnabled()) {
            if (debugOverlayVisible.get()) {
                debugStatusView.post(() -> {
                    debugStatusView.setVisibility(View.GONE);
                    debugOverlayVisible.set(false);
                });
            }
            return;
        }
        String overlayText = gameView == null ? null : gameView.getDebugOverlayText();
        if (viewModel != null) {
            overlayText += "\n" + viewModel.getNetworkLabel();
        }
        final String text = overlayText;

        debugStatusView.post(() -> {
            debugStatusView.setVisibility(View.VISIBLE);
            debugOverlayVisible.set(true);
            debugStatusView.setText(text);
        });
    }

    /**
     * A portrait activity is used only for a PORTRAIT game on a non-TV device; TV devices and null
     * or landscape orientations get the landscape class.
     */
    public static Class<? extends GameActivity> getGameActivityClass(Context context, Orientation activityOrientation) {
        String message = "Return game activity class for orientation: " + activityOrientation;

        return activityOrientation == Orientation.PORTRAIT && !DeviceInfo.isTv(context) ?
                GameActivityPortrait.class : GameActivityLandscape.class;
    }

    /** Update menu position. */
    private void updateMenuPosition() {
        // The button may not exist yet (TV, stage mode, or before initPromoAndMenu), so the saved
        // position is applied only when it does.
        if (menuButton != null) {
            menuButton.setPosition(viewModel.getMenuButtonPosition());
        }
    }

    /**
     * Clears and hides the text field and moves focus to simpleTextInputCompletedView so the
     * hidden field no longer holds focus. If no InputMethodManager is available the field is still
     * reset, but the soft keyboard is not asked to hide.
     */
    private void hideKeyboard() {
        simpleTextInputView.setText("");
        simpleTextInputView.setVisibility(View.GONE);
        simpleTextInputCompletedView.requestFocus();
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null) {
            return;
        }
        manager.hideSoftInputFromWindow(simpleTextInputView.getWindowToken(), 0);
    }

    @BindView(R.id.activity_game_simple_text_input)
    public ExtendedEditText simpleTextInputView;

    /**
     * Releases in a fixed order: pause, destroy, remove from the holder, clear the field, then
     * emit null so audio subscribers drop the old view. It returns at once when there is no view,
     * so repeated calls do nothing.
     */
    private void releaseGameView() {
        if (gameView == null) {
            return;
        }
        gameView.onPause();
        gameViewResumed = false;
        gameView.onDestroy();
        surfaceHolder.removeView(gameView);
        gameView = null;
        gameViewSubject.onNext(null);
    }

    /**
     * Copies each buffered value and clears the buffer while holding the lock, then calls the
     * listener after leaving the lock, so callbacks into the view model do not run under
     * clientStateLock. A null value means no callback of that kind arrived. The activity's own
     * listener is reinstalled, and any background timer is cancelled because the game is back in
     * the foreground.
     */
    private void flushPendingClientState() {
        List<ClientInfo> clientInfos;
        Boolean isPaused;
        Integer connectedState;
        Integer exitRequest;
        synchronized (clientStateLock) {
            clientInfos = pendingClientState.getClientInfos();
            isPaused = pendingClientState.getFlag();
            connectedState = pendingClientState.getCount();
            exitRequest = pendingClientState.getTotal();
            pendingClientState.clear();
        }

        ClientInfo.setClientListListener(clientListListener);
        if (clientListListener != null) {
            if (clientInfos != null) {
                clientListListener.onClientListUpdated(clientInfos);
            }
            if (isPaused != null) {
                clientListListener.onPausedChanged(isPaused);
            }
            if (connectedState != null) {
                clientListListener.onConnectedChanged(connectedState);
            }
            if (exitRequest != null) {
                clientListListener.onRequestExit(exitRequest);
            }
        }
        cancelBackgroundTimeout();
    }

    /**
     * Starts the timer only when not finishing and a GameView config and session both exist, and
     * first cancels any earlier timer so at most one is pending. After two minutes on the main
     * thread, the session is stopped only if the view model reports paused or a pending resume;
     * otherwise it logs and keeps the session. flushPendingClientState and onDestroy cancel it.
     */
    private void scheduleBackgroundTimeout() {
        if (isFinishing()) {
            return;
        }
        if (currentConfig == null
                || viewModel == null
                || viewModel.getSession() == null) {
            return;
        }
        cancelBackgroundTimeout();

        // release clientside objects after a while in the background
        timeoutSubscription = Observable.timer(BACKGROUND_TIMEOUT_MINUTES, TimeUnit.MINUTES, AndroidSchedulers.mainThread())
                .subscribe((t) -> {
                    if (!viewModel.isPaused() && !viewModel.isPendingResume()) {
                        Log.e(TAG, "Was not paused or showing ad, not destroy Glow in background");
                        return;
                    }
                    stopGameSession();
                });
    }

    /**
     * Given to the view model as its reconnect callback. For each lobby presenter it rebuilds the
     * launch intent for the new item, keeping the current game's event, stage code, group and
     * lobby, stores it as the activity intent and re-parses it into the view model. Without a view
     * model it emits a single NO_VALUE.
     */
    private Observable<?> reconnectWithDetails(ItemDetails details) {
        if (viewModel == null) {
            return Observable.just(RxUtils.NO_VALUE);
        }
        OngoingGame parsedGameInfo = viewModel.getCurrentGame();
        return viewModel.observeLobbyPresenter()
                .switchMap((lobbyPresenter) -> buildGameIntents(this, clientId, details, details,
                        lobbyPresenter, hatchDevice, true, parsedGameInfo.getGameEvent(), parsedGameInfo.getStageDeviceGroupCode(),
                        parsedGameInfo.getGroupId(), parsedGameInfo.getLobbyId()))
                .doOnNext(intent -> {
                    setIntent(intent);
                    OngoingGame gameInfo = parseGameInfo(intent);
                    viewModel.setGame(gameInfo);
                });
    }

    /**
     * The keyboard callback is static on GameView, so it is cleared on pause to stop a paused
     * activity from receiving keyboard requests.
     */
    private void clearKeyboardCallback() {
        if (gameView == null) {
            return;
        }
        GameView.setShowKeyboardCallback(null);
    }

    /**
     * Clears the polling service's session, then passes null to restartGameView, which releases
     * the view and marks the game view inactive once the holder is sized.
     */
    private void stopGameSession() {
        getHatchApp().getPollingService().clearSession();
        restartGameView(null);
    }

    /**
     * Three cases. With no session, resetSessionState decides what happens. With a session but no
     * GameView yet (and not single session), the server is asked first; if the session is alive
     * the view starts, after the surface-ready delay for controller-configured games. Otherwise
     * the existing view is resumed and the server is checked with no action on success. Afterwards
     * a subscription restarts the view whenever the view model emits a new session.
     */
    private void resumeSession() {
        GameSession session = viewModel.getSession();
        if (session == null) {
            resetSessionState();
        } else if (currentConfig == null && !singleSession) {
            // session hasn't been started yet, need to check with server if it's still running
            checkSessionAlive(session, () -> {
                if (viewModel == null) {
                    return;
                }
                if (isControllerConfigured(viewModel.getCurrentGame())) {
                    subscriptions.attachObservableAction(getDelayedSurfaceSignal(), (s) -> {
                        restartGameView(session);
                    });
                } else {
                    restartGameView(session);
                }
            });
        } else {
            resumeGameView();
            checkSessionAlive(session, RxUtils.NOOP_ACTION0);
        }
        viewModel.onCallEnded();
        if (!viewModel.isMenuOpen()) {
            enableBlurEffect();
        }
        subscriptions.attachObservableAction(viewModel.observeSession()
                        .switchMap(this::awaitSessionOrDelay),
                this::restartGameView);
    }

    /**
     * Guarded by gameViewResumed so repeated resumes call onResume only once. Re-emitting the view
     * makes bindAudioStreams apply audio mode and volumes again, and the keyboard callback is
     * reinstalled.
     */
    private void resumeGameView() {
        if (!gameViewResumed && gameView != null) {
            gameViewResumed = true;
            gameView.onResume();
            gameViewSubject.onNext(gameView);
            setKeyboardCallback();
        }
    }

    /**
     * Without a view model this never emits. For controller-configured games each session is held
     * until the surface is ready plus 100 ms; otherwise it passes straight through.
     */
    private Observable<GameSession> awaitSessionOrDelay(GameSession s) {
        return viewModel == null ? Observable.never() : isControllerConfigured(viewModel.getCurrentGame()) ?
                 getDelayedSurfaceSignal().map((r) -> s) : Observable.just(s);
    }

    /**
     * Each surface-ready signal is re-emitted 100 ms later on the main thread.
     */
    private Observable<?> getDelayedSurfaceSignal() {
        return viewModel.observeSurfaceReady()
                .delay(100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread());
    }

    /**
     * Waits until surfaceHolder has a size, so the viewport width and height given to the native
     * client are never 0 before layout.
     */
    private void restartGameView(GameSession session) {
        ViewUtil.runWhenSized(surfaceHolder, () -> {
            startGameView(session, surfaceHolder.getWidth(), surfaceHolder.getHeight());
        });
    }

    /**
     * A null session releases the view and marks it inactive. Otherwise a ClientConfig is built,
     * with the hostname preferred over the IP address. If the running config matches under
     * isSameConfig the existing view is kept. Otherwise the old view is released, the session is
     * written into the intent so restoreSessionFromIntent can rebuild it after recreation, and a
     * new GameView is resumed and added to the holder. A blur requested earlier is applied again.
     */
    private void startGameView(GameSession session, int width, int height) {
        String message = "Restart with session: " + session;

        if (session == null) {
            // release resources
            currentConfig = null;
            releaseGameView();
            if (viewModel != null) {
                viewModel.setGameViewActive(false);
            }
            return;
        }
        // For one package name on TV devices, starting is held back by a one-second sleep on the
        // calling thread before the config is built.
        if (DeviceInfo.isTv(this) && "com.vectorunit.purple.hatch".equals(session.getPackageName())) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
            }
        }
        ClientConfig config = new ClientConfig(session.getHostname() != null ? session.getHostname() : session.getIpAddress(),
                session.getPort(), this);
        config.client = session.getClientId();
        config.session = session.getId();
        config.cacheDir = CacheUtils.getPackageCacheDir(this, gameId);
        // Each frame refreshes the debug overlay through updateDebugOverlay.
        config.frameListener = () -> {
            updateDebugOverlay();
        };
        config.deviceMode = getDeviceMode();
        config.hatchDevice = hatchDevice;
        // Rendering is enabled only when the controller mode is NONE.
        config.enableRendering = isNoController(controllerMode);
        config.viewportWidth = width;
        config.viewportHeight = height;
        config.enableMSAA = enableMsaa;
        // The scaling factor is halved when DeviceInfo.isFireTv returns true.
        if (DeviceInfo.isFireTv(this)) {
            config.scaling = 0.5f;
        }
        if (viewModel != null) {
            config.networkType = viewModel.getNetworkType();
            config.networkSubType = viewModel.getNetworkSubType();
            config.enableSpectator = viewModel.isSpectator();
        }

        if (currentConfig != null && isSameConfig(currentConfig, config)) {
            String message1 = "Same as current session config, not restarting: " + session;

            return;
        }

        releaseGameView();
        if (viewModel != null) {
            viewModel.setGameViewActive(true);
        }

        // save the session information in the intent
        Intent intent = getIntent();
        intent.putExtra(SERVER_HOSTNAME_KEY, session.getHostname());
        intent.putExtra(SERVER_IP_KEY, session.getIpAddress());
        intent.putExtra(SERVER_PORT_KEY, session.getPort());
        intent.putExtra(SESSION_ID_KEY, session.getId());
        setIntent(intent);

        gameView = new GameView(this, config);
        resumeGameView();
        surfaceHolder.addView(gameView);
        currentConfig = config;
        if (renderPending) {
            enableBlurEffect();
        }
        updateMenuPosition();
    }

    /** Should the remote controller UI render the game screen? */
    public boolean isNoController(ControllerMode controllerMode) {
        return controllerMode == ControllerMode.NONE;
    }

    /**
     * Returns 1 on TV and 0 otherwise; the value goes into config.deviceMode and is compared
     * against 2 in the exit and playroom paths.
     */
    public int getDeviceMode() {
        return DeviceInfo.isTv(this) ? 1 : 0;
    }

    /**
     * Session id, viewport size, scaling and network type are not compared, so a new session id on
     * the same host, port, client and cache directory keeps the running view. A null hostname,
     * client or cache directory in a makes the result false even when b has the same null, so a
     * config without a hostname always restarts.
     */
    public static boolean isSameConfig(ClientConfig a, ClientConfig b) {
        return a.hostname != null && a.hostname.equals(b.hostname)
                && a.port == b.port
                && a.client != null && a.client.equals(b.client)
                && a.cacheDir != null && a.cacheDir.equals(b.cacheDir);
    }

    /**
     * Ignored on TV devices, where parseGameInfo already forces landscape.
     */
    private void setOrientationLock(int orientation) {
        if (DeviceInfo.isTv(getApplicationContext())) {
            return;
        }
        orientationHelper.requestOrientation(orientation);
    }

    /**
     * Native orientation callbacks may arrive off the UI thread, so the lock is posted with
     * runOnUiThread.
     */
    private void setOrientationFromFlag(final boolean portrait) {
        runOnUiThread(() -> {
            setOrientationLock(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        });
    }

    /**
     * setIntent must come first because parseGameInfo reads the device extra from getIntent()
     * rather than from its argument.
     */
    private void onIntentUpdated(Intent intent) {
        setIntent(intent);
        handleNewIntent(intent);
    }

    /**
     * Debug path used by onCreate when the videoTest flag is on: it shows a still image from local
     * storage instead of starting a game, loading it only once the view's width is known so fit()
     * can size it.
     */
    private void showScreenshotTest() {
        stillImageView.setVisibility(View.VISIBLE);
        ViewUtil.runWhenWidthKnown(stillImageView, () -> {
            Picasso.get()
                    .load(new File("/sdcard/screenshot_test_2.png"))
                    .fit()
                    .centerCrop()
                    .into(stillImageView);
        });
    }

    /**
     * Binds view-model streams to the UI. A null pause reason dismisses the pause dialog,
     * SELF_PAUSED shows only the small indicator, and any other reason shows the dialog only when
     * the pausing player's nick is known. Outside stage mode the loading view is hidden while
     * paused even if still loading. A close-game signal leads to both exitGame and finish.
     */
    @Override
    public void initViewModel() {
        subscriptions.attachObservable(viewModel.observeVideoProcessingResults(), gameStateController::showSharingComplete);
        subscriptions.attachObservable(viewModel.observePauseInfo(),
                (reason) -> {
                    overlayController.setPauseIndicator(false);
                    if (reason == null) {
                        gameStateController.dismissPauseDialog();
                    } else if (reason.getReason() == PauseReason.SELF_PAUSED) {
                        overlayController.setPauseIndicator(true);
                    } else {
                        String status = reason.getState() == null ? null : reason.getState().getNick();
                        if (status != null) {
                            gameStateController.showPauseDialog(reason.getReason(), status);
                        }
                    }
                });

        if (viewModel.isStageMode()) {
            subscriptions.attachObservable(viewModel.observeLoading(),
                    (show) -> graphicsLoadingView.setVisibility(show ? View.VISIBLE : View.GONE));
        } else {
            subscriptions.attachObservable(
                    Observable.combineLatest(viewModel.observeLoading(), viewModel.observePaused(), (connecting, paused) ->
                            connecting && !paused),
                    (show) -> graphicsLoadingView.setVisibility(show ? View.VISIBLE : View.GONE));
        }
        subscriptions.attachObservable(viewModel.observeCloseGame(), (b) -> exitGame());
        // Key events from the view model are injected into the content view through this
        // connection.
        inputConnection = new BaseInputConnection(getContentView(), false);
        // Routing of view-model key events: while the quit or reconnect dialog is visible every
        // key is forwarded so the dialog can handle it; with the native back button nothing is
        // forwarded; otherwise only BACK is forwarded, and only while not paused.
        subscriptions.attachObservable(
                Observable.combineLatest(viewModel.observeKeyEvents(), viewModel.observePaused(), Pair::create), (pair) -> {
                    KeyEvent event = pair.first;
                    boolean isPaused = pair.second;
                    if (isVisibleFragment(gameStateController.findQuitDialog())
                            || isVisibleFragment(gameStateController.findReconnectDialog())) {
                        inputConnection.sendKeyEvent(event);
                        return;
                    }
                    if (useNativeBackButton) {
                        return;
                    }
                    if (event.getKeyCode() != KeyEvent.KEYCODE_BACK
                            || isPaused) {
                        return;
                    }
                    inputConnection.sendKeyEvent(event);
                });
        subscriptions.attachObservable(viewModel.observeCloseGame(), (playroom) -> finish());
    }

    private boolean isVisibleFragment(CloseableFragment<?> fragment) {
        return fragment != null && fragment.isVisible();
    }

    private boolean isDebugOverlayEnabled() {
        return viewModel != null && viewModel.isDebugOverlayEnabled();
    }

    /**
     * The device extra, client id, game id, game mode and orientation are required: if any is
     * missing, exitGame runs and null is returned, and callers stop on null. On TV the activity
     * orientation is forced to landscape and the video orientation dropped, so no video lock is
     * taken. When present, the video orientation is locked first; surface-ready in onCreate later
     * unlocks it. Fields such as singleSession, controllerMode and enableMsaa are set as side
     * effects.
     */
    private OngoingGame parseGameInfo(Intent intent) {
        hatchDevice = getIntent().getStringExtra(EXTRA_HATCH_DEVICE_KEY);
        if (hatchDevice == null) {
            Log.e(TAG, "No hatchDevice specified");
            exitGame();
            return null;
        }
        clientId = intent.getStringExtra(CLIENT_ID_KEY);
        if (clientId == null) {
            Log.e(TAG, "No client ID specified");
            exitGame();

            return null;
        }

        gameId = intent.getStringExtra(GAME_ID_KEY);
        if (gameId == null) {
            Log.e(TAG, "No game ID specified");
            exitGame();

            return null;
        }

        GameModeReference mode = intent.getParcelableExtra(GAME_MODE_KEY);
        if (mode == null) {
            Log.e(TAG, "No game mode specified");
            exitGame();
            return null;
        }

        useNativeBackButton = intent.getBooleanExtra(USE_NATIVE_BACK_BUTTON_KEY, false);

        singleSession = intent.getBooleanExtra(SINGLE_SESSION_KEY, false);
        // The overlay manager does not exist yet during onCreate's first parse, so onCreate
        // applies the same setting again after creating it.
        if (overlayController != null) {
            overlayController.setVideoAllowed(!singleSession);
        }
        progressSupported = intent.getBooleanExtra(PROGRESS_SUPPORTED_KEY, false);
        isController = intent.getBooleanExtra(IS_CONTROLLER_KEY, false);

        Orientation activityOrientation = Orientation.fromNullable(intent.getIntExtra(ORIENTATION_KEY, 0));
        if (activityOrientation == null) {
            Log.e(TAG, "No orientation specified");
            exitGame();

            return null;
        }

        controllerMode = ControllerMode.from(intent.getIntExtra(CONTROLLER_MODE_KEY, ControllerMode.NONE.getIntValue()));
        String controllerUserId = intent.getStringExtra(CONTROLLER_USER_ID_KEY);

        String message2 = "Set game orientation: " + activityOrientation;


        Orientation videoOrientation = Orientation.fromNullable(intent.getIntExtra(VIDEO_ORIENTATION_KEY, 0));

        String message3 = "Video orientation: " + videoOrientation;

        if (DeviceInfo.isTv(this)) {
            activityOrientation = Orientation.LANDSCAPE;
            videoOrientation = null;
        }
        if (videoOrientation != null && getDeviceMode() != 2) {
            orientationHelper.lock(videoOrientation.getAndroidOrientation());
        }

        orientationHelper.requestOrientation(activityOrientation.getAndroidOrientation());

        PlayerMode playerMode = PlayerMode.from(intent.getIntExtra(PLAYER_MODE_KEY, PlayerMode.PLAYER.getIntValue()));

        String gameItemName = intent.getStringExtra(GAME_ITEM_NAME_KEY);

        GameEvent gameEvent = intent.getParcelableExtra(GAME_EVENT_KEY);
        String stageDeviceGroupCode = intent.getStringExtra(STAGE_DEVICE_GROUP_CODE_KEY);

        // Uses controllerMode set just above. During onCreate the view model is still null here,
        // so a gamepad is not created until onCreate calls this again at its end.
        updateGamepadButtons();

        String lobbyId = intent.getStringExtra(LOBBY_ID_KEY);
        String groupId = intent.getStringExtra(GROUP_ID_KEY);
        int maxPlayerCount = intent.getIntExtra(MAX_PLAYER_COUNT_KEY, 0);
        enableMsaa = intent.getBooleanExtra(ENABLE_MSAA_KEY, false);

        return new OngoingGame(gameItemName, activityOrientation, videoOrientation, clientId, gameId,
                mode, playerMode, useNativeBackButton, progressSupported,
                controllerUserId, gameEvent, stageDeviceGroupCode, lobbyId, groupId, maxPlayerCount,
                enableMsaa);
    }

    /**
     * Marks the hint as shown in the view model, then waits for the button-area animation before
     * showing the popup; menuHintPending stays true until the popup's action clears it.
     */
    private void showMenuHint(boolean isFirstTime) {
        if (viewModel == null || menuButton == null) {
            return;
        }
        menuHintPending = true;

        viewModel.markMenuButtonHintShown();

        menuButton.animateAreaTo(() -> {
            showMenuHintPopup(isFirstTime);
        });
    }

    /**
     * Replaces any open hint with the move hint and puts the button into move mode. Tapping the
     * hint resets the button; finishing the move resets the button, closes the hint and marks the
     * menu closed.
     */
    public void showMoveHint() {
        if (viewModel == null || menuButton == null) {
            return;
        }
        menuHintPending = false;
        dismissMenuHint();

        menuHint = HintView.showAt(hintParentView, menuButton.getButtonAreaView(),
                getString(R.string.hint_game_menu_move), R.layout.popup_hint_left, 0, false, null, true);
        menuHint.attachHand(menuButton.getMoveFtuPointTargetView(), controlsView, HintView.HandOrientation.BELOW);
        menuHint.setAction(() -> {
            menuButton.reset();
            menuHint = null;
        });
        menuButton.enterMoveMode(() -> {
            if (menuButton != null) {
                menuButton.reset();
            }
            if (menuHint != null) {
                menuHint.close();
                menuHint = null;
            }

            viewModel.setMenuOpen(false);
        });
    }

    /**
     * Ignored while the activity is suspended. The menu is opened with the first value of the
     * exited stream, and each call logs GAME_SHOW_MENU.
     */
    private void openGameMenu() {
        if (isSuspended()) {
            return;
        }
        dismissMenuHint();
        bindActionWithErrors(viewModel.observeExited().take(1),
                (exited) -> gameStateController.showGameMenu(menuHintPending, exited));
        viewModel.logEvent("GAME_SHOW_MENU");
    }

    /**
     * A tap on the content background hides the volume controls. Stage-mode spectators of
     * non-portrait games get the competition ticker; other non-stage games on non-TV devices get
     * the menu button on the saved side; stage-mode players and TV get neither.
     */
    private void initPromoAndMenu() {
        setContentBackgroundAction(() -> {
            overlayController.hideVolumeControls();
            return false;
        });
        if (viewModel.isStageMode() && viewModel.isSpectator() && viewModel.getCurrentGame().getOrientation() != Orientation.PORTRAIT) {
            promoTickerView.bind(viewModel.observeCompetition());
        } else if (!viewModel.isStageMode() && !DeviceInfo.isTv(this)) { // no menu button on TV
            setupMenuButton(viewModel.getMenuButtonPosition().getSide(), true, 0);
        }
    }

    /**
     * Rank changes arriving after the player has exited are dropped. When the change has no new
     * rank, the last loaded entry is used, and nothing is shown if it has the same rank as before;
     * for example, previous rank 5 with a last entry at rank 5 shows no notification. An empty
     * list logs and shows nothing. Images for each new ranking are preloaded.
     */
    private void initRankNotifications() {
        subscriptions.addListener(rankIncreaseNotificationView);
        rankIncreaseNotificationView.setOnDisplayCompletedAction(viewModel::noop);
        rankIncreaseNotificationView.setVisibility(View.INVISIBLE);
        rankIncreaseNotificationView.setOnClickListener((b) -> openGameMenu());
        subscriptions.attachObservable(viewModel.observeRankChange().withLatestFrom(viewModel.observeExited(), Pair::new)
                .filter((pair) -> !pair.second)
                .map((pair) -> pair.first)
                , pair -> {
                    RankScore score = pair.getNewRank();
                    RankScore previousRank = pair.getPreviousRank();
                    PartialList2<RankScore> rankList = pair.getScores();
                    if (rankList.getEnd() == 0) {
                        Log.e(TAG, "No scores for rank increase");
                        return;
                    }
                    if (score == null) {
                        score = rankList.get(rankList.getEnd() - 1);
                        if (score == null || score.getRank() == previousRank.getRank()) {
                            // last rank still ties
                            return;
                        }
                    }
                    rankIncreaseNotificationView.showRankIncrease(previousRank, score.getRank(), rankList);
                });
        subscriptions.attachObservable(viewModel.observeRanking()
                        .switchMap(rankIncreaseNotificationView::preloadImages),
                RxUtils.noopAction1());
    }

    @BindView(R.id.activity_game_hints)
    public ConstraintLayout hintParentView;
    @BindView(R.id.controls)
    public ConstraintLayout controlsView;

    /**
     * Video capture is turned back on when the menu closes.
     */
    public void onMenuDismissed() {
        if (viewModel != null) {
            viewModel.enableVideoCapture(true);
        }
    }

    /**
     * Rebuilds the menu button from scratch: the previous button's subscription context is
     * destroyed and the old view removed, so its streams and callbacks stop. Moving the button
     * calls this again with showOnFirstTouch false and the move delta. The saved position is bound
     * once the game is first unpaused, and afterwards the button is visible only while in the
     * foreground and not paused.
     */
    private void setupMenuButton(MenuButtonPosition.Side side, final boolean showOnFirstTouch,
                                 float topDeltaPct) {
        if (menuSubscriptions != null) {
            subscriptions.removeListener(menuSubscriptions);
            menuSubscriptions.destroy();
        }
        menuSubscriptions = new DestructionContext();
        subscriptions.addListener(menuSubscriptions);
        if (menuButton != null) {
            controlsView.removeView(menuButton);
        }
        menuButton = new OpenGameMenuButton(this);
        menuSubscriptions.addListener(menuButton);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        if (side == MenuButtonPosition.Side.LEFT)
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        else
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        menuButton.setLayoutParams(params);
        controlsView.addView(menuButton);
        menuButton.setup(side, this::openGameMenu, (pos, delta) -> setupMenuButton(pos, false,  delta), controlsView);
        menuSubscriptions.attachObservable(viewModel.observeScoreWithMode(), hud -> {
            menuButton.showScoreUpdate(hud.first, hud.second);
        });
        ViewUtil.runWhenHeightKnown(surfaceHolder, () -> {
            menuButton.setAreaHeight(surfaceHolder.getHeight());
        });

        // Emits once, at the first false value from the paused stream; both the position binding
        // and the hint timing wait on it.
        Observable<Boolean> exitedSubscription = viewModel.observePaused().filter((paused) -> !paused).take(1);
        menuButton.setVisibility(View.INVISIBLE);
        if (topDeltaPct != 0) {
            menuButton.animateInFromOffset(topDeltaPct);
        }
        menuSubscriptions.attachObservable(exitedSubscription, (exited) -> {
            menuButton.bindPosition(viewModel.getMenuButtonPosition(), showOnFirstTouch,
                    (newPos) -> {
                        if (viewModel != null) {
                            viewModel.saveMenuButtonPosition(newPos);
                        }
                    });
        });
        if (showOnFirstTouch) {
            // show hint to let user know they can move around the menu
            BehaviorSubject<Object> manualCollapse = BehaviorSubject.create();
            menuButton.setOnCollapsedAction(() -> {
                manualCollapse.onNext(RxUtils.NO_VALUE);
            });
            menuSubscriptions.attachObservable(
                    exitedSubscription
                            .delay(EXIT_DELAY_MS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .switchMap((exited) -> manualCollapse)
                            .take(1),
                    (_ignore) -> {
                        if (viewModel.shouldShowMenuButtonHint()) {
                            viewModel.markMenuButtonHintShown();
                            showMoveHint();
                        }
                    });
        }

        menuSubscriptions.attachObservable(Observable.combineLatest(foregroundSubject, viewModel.observePaused(),
                (isFg, isPaused) -> isFg && !isPaused),
                (isVisible) -> {
            menuButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        });
    }

    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.overlay_game_dialog_holder)
    public ViewGroup dialogHolderView;

    /**
     * NONE destroys any gamepad; GAME_PAD creates one only if none exists and the view model is
     * ready; other modes leave the current state as is. Gamepad presses reach the game through
     * sendVirtualKeyEvent.
     */
    private void updateGamepadButtons() {
        switch (controllerMode) {
            case NONE:
                if (gamepadButtons != null) {
                    gamepadButtons.destroy();
                    gamepadButtons = null;
                }
                break;

            case GAME_PAD:
                if (gamepadButtons == null && viewModel != null) {
                    // create the new view hierarchy
                    gamepadButtons = GamepadButtons.create(controlsView,
                            subscriptions, viewModel, this::sendVirtualKeyEvent, useNativeBackButton);
                }
        }
    }

    /**
     * Gamepad key events are dropped when no GameView is running.
     */
    private void sendVirtualKeyEvent(int keyCode, int eventType) {
        if (gameView == null) {
            return;
        }
        gameView.sendVirtualKeyEvent(keyCode, eventType);
    }

    /**
     * Shows the open-menu hint beside the button. When the argument is true a pointing hand is
     * attached; when it is false, dismissing the hint also clears menuHintPending.
     */
    private void showMenuHintPopup(boolean dismiss) {
        if (viewModel == null || menuButton == null) {
            return;
        }

        int margin = getResources().getDimensionPixelOffset(R.dimen.one_and_half_global_margin);

        menuHint = HintView.showAt(hintParentView, menuButton.getButtonAreaView(),
                getString(R.string.hint_game_menu_open), R.layout.popup_hint_left, margin, false,
                null, true);

        if (dismiss) {
            // attach hand with hint
            menuHint.attachHand(menuButton.getButtonView(), controlsView,
                    HintView.HandOrientation.BELOW);
        }

        menuHint.setAction(() -> {
            menuButton.reset();
            menuHint = null;

            if (!dismiss) {
                menuHintPending = false;
            }
        });
    }

    /**
     * For each lobby-invite emission an intent is built. The activity orientation is the intro
     * video's orientation when there is one, else the game's; for example, a portrait video on a
     * landscape game gives the portrait class on a phone. A null orientation ends the stream with
     * an error rather than building an intent.
     */
    public static Observable<Intent> buildGameIntents(Context context, String clientId,
                                                      ItemDetails game,
                                                      ItemDetails gameDetails, LobbyController
                                                             lobbyPresenter, String hatchDevice, boolean startLobbyInvite,
                                                      GameEvent gameEvent,
                                                      String stageDeviceGroupCode,
                                                      String groupId,
                                                      String lobbyId) {
        return lobbyPresenter.observeLobbyInvite(gameDetails.getItemId(), startLobbyInvite)
                .map((shell) -> {
                    Orientation gameOrientation = gameDetails.getOrientation();

                    Orientation videoOrientation = gameDetails.getIntroVideo() == null ? null : gameDetails.getIntroVideo().getOrientation();
                    Orientation activityOrientation = videoOrientation == null ? gameOrientation : videoOrientation;
                    Class<? extends GameActivity> activityClass = getGameActivityClass(context, activityOrientation);
                    if (activityOrientation == null) {
                        throw Exceptions.propagate(new Exception("no orientation specified for game: " + gameDetails));
                    }
                    Intent intent = createGameIntent(context, clientId, game, gameDetails,
                            hatchDevice, activityClass, videoOrientation, gameEvent, stageDeviceGroupCode, groupId, lobbyId);
                    return intent;
                });

    }

    /**
     * Adds the session extras to each built intent through LaunchIntentFunc, using the session's
     * own id; session must not be null because its id is read while building the stream.
     */
    public static Observable<Intent> buildGameIntentsForSession(Context context, String clientId,
                                                                ItemDetails game,
                                                                ItemDetails gameDetails,
                                                                LobbyController lobbyPresenter,
                                                                GameSession session, String hatchDevice,
                                                                boolean startLobbyInvite,
                                                                boolean singleSession,
                                                                GameEvent event,
                                                                String stageDeviceGroupCode,
                                                                PlayerMode playerMode,
                                                                String lobbyId,
                                                                String groupId) {

        return buildGameIntents(context, clientId, game, gameDetails, lobbyPresenter, hatchDevice, startLobbyInvite, event,
                stageDeviceGroupCode, groupId, lobbyId)
                .map(new LaunchIntentFunc(session, session.getId(), singleSession, playerMode, game));
    }

    /**
     * Unlike putSessionExtras this needs a non-null session, and it also writes the player mode
     * and the MSAA flag.
     */
    public static void fillGameIntent(GameSession session, String sessionId, boolean singleSession,
                                      PlayerMode playerMode, ItemDetails game, Intent intent) {
        intent.putExtra(SERVER_HOSTNAME_KEY, session.getHostname());
        intent.putExtra(SERVER_IP_KEY, session.getIpAddress());
        intent.putExtra(SERVER_PORT_KEY, session.getPort());
        intent.putExtra(SESSION_ID_KEY, sessionId);
        intent.putExtra(SINGLE_SESSION_KEY, singleSession);
        intent.putExtra(PLAYROOM_ID_KEY, session.getPlayroomId());
        intent.putExtra(PLAYER_MODE_KEY, playerMode.getIntValue());
        intent.putExtra(ENABLE_MSAA_KEY, game.isEnableMSAA());
    }

    public static void emitToSubject(BehaviorSubject subject, Object value) {
        subject.onNext(value);
    }

    /**
     * True when the game has a video orientation and is not single session; such games wait for
     * the surface-ready signal before the GameView starts.
     */
    private boolean isControllerConfigured(OngoingGame gameInfo) {
        return gameInfo.getVideoOrientation() != null && !singleSession;
    }

    /**
     * Finds the playlist item for the given mode and rebuilds the launch intent for it; each built
     * intent goes through onIntentUpdated, which may replace the game and reset the session.
     */
    public void switchToSession(String mode) {
        subscriptions.attachObservableAction(viewModel.observePlaylistItem(mode)
                .switchMap(this::buildIntentsStream), RxUtils.noopAction1());
    }

    /**
     * Same lobby-based intent building as reconnectWithDetails, but the result is handled by
     * onIntentUpdated, so a change in mode size leads to a session reset. Without a view model it
     * emits a single NO_VALUE.
     */
    public Observable<?> buildIntentsStream(ItemDetails d) {
        if (viewModel == null) {
            return Observable.just(RxUtils.NO_VALUE);
        }
        OngoingGame parsedGameInfo = viewModel.getCurrentGame();
        return viewModel.observeLobbyPresenter()
                .switchMap((lobbyPresenter) -> buildGameIntents(this, clientId, d, d,
                        lobbyPresenter, hatchDevice, true, parsedGameInfo.getGameEvent(), parsedGameInfo.getStageDeviceGroupCode(),
                        parsedGameInfo.getGroupId(), parsedGameInfo.getLobbyId()))
                .doOnNext(this::onIntentUpdated);
    }

    /**
     * Given to the view model; the idle time is read from static GameView state, but 0 is reported
     * while no view exists.
     */
    private int getInputIdleMillis() {
        return gameView == null ? 0 : GameView.getInputIdleMS();
    }

    private void resetInputIdle() {
        if (gameView != null) {
            GameView.resetInputIdle();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-activity context such as a pending
     * intent, and FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance in the
     * task. The game's orientation must not be null because its int value is read unconditionally;
     * session may be null and then writes empty session extras.
     */
    public static Intent createGameIntentFromState(Context context, OngoingGame ongoingGame,
                                                   GameSession session, LogStreamInfo launchEvent,
                                                   String hatchDevice) {
        Intent intent = new Intent(context, getGameActivityClass(context, ongoingGame.getOrientation()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(CLIENT_ID_KEY, ongoingGame.getClientId());
        intent.putExtra(GAME_ID_KEY, ongoingGame.getGameId());
        intent.putExtra(GAME_MODE_KEY, ongoingGame.getGameMode());

        intent.putExtra(GAME_ITEM_NAME_KEY, ongoingGame.getName());
        Orientation videoOrientation = ongoingGame.getVideoOrientation();

        if (videoOrientation != null) {
            intent.putExtra(VIDEO_ORIENTATION_KEY, videoOrientation.getIntValue());
        }
        intent.putExtra(ORIENTATION_KEY, ongoingGame.getOrientation().getIntValue());
        intent.putExtra(USE_NATIVE_BACK_BUTTON_KEY, ongoingGame.isUseNativeBackButton());
        intent.putExtra(PROGRESS_SUPPORTED_KEY, ongoingGame.isProgressSupported());
        intent.putExtra(EXTRA_HATCH_DEVICE_KEY, hatchDevice);
        intent.putExtra(GAME_EVENT_KEY, ongoingGame.getGameEvent());
        intent.putExtra(STAGE_DEVICE_GROUP_CODE_KEY, ongoingGame.getStageDeviceGroupCode());
        putSessionExtras(intent, session);
        if (launchEvent != null) {
            intent.putExtra(LAUNCH_ANALYTICS_EVENT_KEY, launchEvent);
        }
        intent.putExtra(LOBBY_ID_KEY, ongoingGame.getLobbyId());
        intent.putExtra(ENABLE_MSAA_KEY, ongoingGame.isEnableMSAA());

        return intent;
    }

    /**
     * A session saved in the bundle wins. Otherwise one is rebuilt from the intent, which needs an
     * IP, a non-zero port, a session id and a client id; hostname, playroom and lobby may be null.
     * For example, after clearSessionExtras the IP is gone, so this returns false and onCreate
     * falls back to resetSessionState. The rebuilt session uses singleSession, so parseGameInfo
     * must have run first.
     */
    private boolean restoreSessionFromIntent(Bundle inState) {
        Intent intent = getIntent();
        GameSession session = inState == null ? null : inState.getParcelable(SESSION_BUNDLE_KEY);
        if (session == null) {
            final String hostname = intent.getStringExtra(SERVER_HOSTNAME_KEY);
            final String ipAddress = intent.getStringExtra(SERVER_IP_KEY);
            if (ipAddress == null) {
                return false;
            }
            final int port = intent.getIntExtra(SERVER_PORT_KEY, 0);
            final String sessionId = intent.getStringExtra(SESSION_ID_KEY);
            if (port == 0 || sessionId == null) {
                return false;
            }

            final String clientId = intent.getStringExtra(CLIENT_ID_KEY);
            if (clientId == null) {
                return false;
            }
            String playroomId = intent.getStringExtra(PLAYROOM_ID_KEY);

            String lobbyId = intent.getStringExtra(LOBBY_ID_KEY);

            session = new GameSession(sessionId, hostname,
                    ipAddress, port, GameSession.State.RUNNING, singleSession, clientId, null, playroomId,
                    lobbyId);
            String message = "Session from intent: " + session;
        } else {
            String message = "Saved session: " + session;
        }
        // in either case, we have a restored session now
        if (viewModel != null) {
            viewModel.setSession(session);
        }
        return true;
    }

    /**
     * Tells the view model about the error first, then leaves through the normal exit path.
     */
    public void onGameError() {
        if (viewModel != null) {
            viewModel.onGameError();
        }
        exitGame();
    }

    public void exitGame() {
        exitWithCode(1);
    }

    /**
     * When the device mode is 2 the view model closes the game and then finishes the activity;
     * otherwise the reason goes straight to exitWithReason.
     */
    public void exitWithCode(int reason) {
        Exception e = new Exception("from here");
        if (getDeviceMode() == 2) {
            viewModel.closeGame(this::finish);
        } else {
            exitWithReason(reason);
        }
    }

    /**
     * super.finish() is called directly because the overridden finish would call back into this
     * method.
     */
    public void exitWithReason(int reason) {
        Exception e = new Exception("from here");
        if (viewModel != null) {
            viewModel.leaveGame(reason);
        }
        super.finish();
    }

    /**
     * Every finish goes through exitWithReason, so the view model always receives leaveGame.
     */
    @Override
    public void finish() {
        exitWithReason(1);
    }

    /**
     * Reasons 1 and 2 show the reconnect dialog, 4 and 7 the kicked dialog, 5 the host-left
     * dialog; each stays in the activity and calls onDisconnectHandled. Reason 8 exits with code
     * 1. Reason 13 keeps the starting value 2 and exits with code 2 without a dialog. Any other
     * reason logs, shows connection lost and stays.
     */
    private void handleDisconnect(int reason) {
        int finishReason = 2;
        if (reason == 1 || reason == 2) {
            Log.e(TAG, "Game disconnected, reason: " + reason);
            viewModel.logDisconnected(reason);
            gameStateController.showNeedsReconnecting();
            finishReason = 0;
        } else if (reason == 4 || reason == 7) {
            gameStateController.showPlayerKicked();
            finishReason = 0;
        } else if (reason == 5) {
            gameStateController.showHostLeft();
            finishReason = 0;
        } else if (reason == 8) {
            finishReason = 1;
        } else if (reason != 13) {
            Log.e(TAG, "Connection lost, reason: " + reason);
            viewModel.logDisconnected(reason);
            gameStateController.showConnectionLost();
            finishReason = 0;
        }
        if (finishReason != 0) {
            exitWithCode(finishReason);
        } else if (viewModel != null) {
            viewModel.onDisconnectHandled();
        }
    }

    /**
     * Order matters: the shared listener and weak reference are set before anything else, the
     * layout is bound before parseGameInfo can touch views, the view model exists before the
     * listener, dialog and overlay managers that depend on it, and the session is restored only
     * after parseGameInfo has set singleSession and the view model exists. The videoTest debug
     * path and a failed parse both return early, leaving the view model null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context appContext = getApplicationContext();

        initClientListener(appContext);

        if (savedInstanceState != null) {
            // Restores the orientation saved in onSaveInstanceState before the layout is inflated.
            setRequestedOrientation(savedInstanceState.getInt(ORIENTATION_BUNDLE_KEY));
        }
        android.os.Process.myPid();
        setContentView(R.layout.activity_game);

        bindViews();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (DebugFlags.isEnabled("videoTest")) {
            showScreenshotTest();
            return;
        }
        OngoingGame ongoingGame = parseGameInfo(getIntent());
        if (ongoingGame == null) {
            return;
        }

        // Drops any callbacks buffered for a previous instance so they are not applied to this
        // game.
        synchronized (clientStateLock) {
            pendingClientState.clear();
        }

        RxSchedulerProvider schedulerProvider = new RxSchedulerProvider();
        errorHandler = new PopupErrorHandler(this, null, null, null, null);
        networkDetector = new AppLifecycleService(getApplication(), schedulerProvider);

        HatchApplication application = getHatchApp();

        viewModel = new GameViewModel(getHatchApp(), errorHandler, networkDetector,
                application.getNetworkService(), application.getSessionService(), application.getUserDataService(),
                application.getNotificationService(), application.getApiService(), application.getImageStorage(),
                application.getLobbyStateSource(), new ClockSource(), application.getAppSettings(),
                application.getLobbyService(), application.getNotificationStore(), application.getContentService(),
                application.getProfileFeed(), application.getGuestPlayroom(), application.getInviteService(),
                application.getPlayroomSession(), application.getHostPlayroom(), application.getVoipService(),
                application.getLiveStateHolder(), application.getChatService(),
                application.getInvitationTracker(), application.getRemoteConfig(), application.getAuthState(),
                application.getCompetitionProvider(), application.getShareService(), application.getPollingService(),
                schedulerProvider, this, ongoingGame,
                this::onGameMenuReady,
                (message) -> forwardMessage(new WeakReference<>(gameStateController), message),
                this::getInputIdleMillis, this::reconnectWithDetails, this::resetInputIdle,
                this::finish, this::openGameMenu);

        if (savedInstanceState != null) {
            // Restores when the game was sent to the background, as saved in onSaveInstanceState.
            viewModel.setPausedAt(savedInstanceState.getLong(GAME_PUT_TO_BACKGROUND_KEY));
        }

        // Per-activity listener that forwards straight to the view model; it is installed right
        // away and reinstalled by flushPendingClientState on every resume. Exit requests are moved
        // onto the main thread through the subscription registry before handleGameExit runs.
        clientListListener = new ClientInfo.ClientListListener() {
            @Override
            public void onClientListUpdated(List<ClientInfo> list) {
                if (viewModel != null) {
                    viewModel.setClients(list);
                }
            }

            @Override
            public void onConnectedChanged(int state) {
                // Only native states 7 and 9 count as connected; every other value reports
                // disconnected.
                boolean connected = state == 7
                        || state == 9;
                if (viewModel != null) {
                    viewModel.setConnected(connected);
                }
            }

            @Override
            public void onPausedChanged(boolean paused) {
                if (viewModel != null) {
                    viewModel.setPaused(paused);
                }
            }

            @Override
            public ClientInfo.NetworkInfo onReconnect() {
                ClientInfo.NetworkInfo info = new ClientInfo.NetworkInfo();
                info.mNetworkType = viewModel.getNetworkType();
                info.mNetworkSubType = viewModel.getNetworkSubType();
                return info;
            }

            @Override
            public void onOrientationChanged(boolean portrait) {
                setOrientationFromFlag(portrait);
            }

            @Override
            public void onBroadcastReceived(int id, String type, String message, String target) {

            }

            @Override
            public void onRequestExit(final int reason) {
                ViewUtil.runOnMainThread(subscriptions.getRegistry(),
                        () -> handleGameExit(reason));
            }
        };
        ClientInfo.setClientListListener(clientListListener);

        bindAudioStreams();

        // Created after the view model because both managers read from it; the later init calls
        // depend on overlayController and gameStateController being set.
        gameStateController = new GameDialogManager(this, viewModel, viewModel.getGameModeSize());

        overlayController = new GameOverlayManager(this, viewModel, statusHolder, isController);
        overlayController.setVideoAllowed(!singleSession);
        subscriptions.addListener(overlayController);
        if (savedInstanceState != null) {
            // Restores overlay notifications saved under NOTIFICATION_OVERLAYS_KEY.
            BundleHelper.restoreBundle(savedInstanceState, NOTIFICATION_OVERLAYS_KEY, overlayController);
        }

        initPromoAndMenu();

        initRankNotifications();

        initStatusPresenter();

        debugStatusView.setVisibility(View.GONE);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        restoreSessionOrExit(savedInstanceState);

        setResult(Activity.RESULT_OK);

        viewModel.getMultiplayer().setLocalClientId(clientId);
        // Releases the orientation lock taken in parseGameInfo once the surface is ready.
        subscriptions.attachObservable(viewModel.observeSurfaceReady(), (b) -> {
            orientationHelper.unlock();
        });

        if (isController) {
            viewModel.logEvent("APP_SHOW_ATVCONTROLLER", Collections.singletonMap("type", "mirroring"));
        }

        updateGamepadButtons();
    }

    /**
     * The presenter is added to subscriptions so its lifetime follows the activity's.
     */
    private void initStatusPresenter() {
        statusPresenter = new MatchWaitingController(this.viewModel, this.statusHolder);

        subscriptions.addListener(statusPresenter);
    }

    /**
     * The reference is created when a message arrives, so it points at the current dialog manager;
     * a cleared reference means the message is dropped.
     */
    private void forwardMessage(WeakReference<GameDialogManager> ref, String details) {
        GameDialogManager state = ref.get();
        if (state != null) {
            state.showSignUp(details);
        }
    }

    /**
     * Offers video capture only on non-TV devices, while the player has not exited and a dialog
     * manager exists.
     */
    private void onGameMenuReady() {
        bindActionWithErrors(viewModel.observeExited().take(1), (exited) -> {
            if (gameStateController != null && !exited && !DeviceInfo.isTv(this)) {
                gameStateController.showVideoCapture();
            }
        });
    }

    /**
     * Each binding pairs a view-model value with the current GameView. distinctUntilChanged stops
     * identical pairs being reapplied, a null view is skipped, and re-emitting the view on resume
     * applies the latest values again. Connected selects VoIP audio with the clamped session id,
     * disconnected selects game-only audio; music volume sets game audio and sound volume sets
     * VoIP volume.
     */
    private void bindAudioStreams() {
        bindAction(Observable.combineLatest(viewModel.observeConnected(), gameViewSubject, Pair::new)
                .distinctUntilChanged(), (audio) -> {
            String strAudio = "Set voip running: " + audio.first + " audio session ID: " + getAudioSessionId();
            GameView view = audio.second;
            if (view == null) {
                return;
            }
            if (audio.first) {
                view.configureAudioWithVoIP(this, getAudioSessionId());
            } else {
                view.configureAudioGameOnly(this);
            }
        });
        bindAction(Observable.combineLatest(viewModel.observeMusicVolume(), gameViewSubject, Pair::new)
                .distinctUntilChanged(), (requests) -> {
            float percent = requests.first;
            GameView view = requests.second;
            if (view == null) {
                return;
            }
            view.setGameAudioVolume(percent);
        });
        bindAction(Observable.combineLatest(viewModel.observeSoundVolume(), gameViewSubject, Pair::new)
                .distinctUntilChanged(), (requests) -> {
            float percent = requests.first;
            GameView view = requests.second;
            if (view == null) {
                return;
            }
            view.setVoIPAudioVolume(percent);
        });
    }

    /**
     * The weak reference is updated on every call so orientation callbacks reach the newest
     * activity, but the listener itself is built only once per process. It stores clients,
     * connection state, pause state and exit reason under clientStateLock, answers reconnects from
     * PlatformSettings using the application context so no activity is held, and ignores
     * broadcasts.
     */
    private void initClientListener(Context appContext) {
        listenerActivity = new WeakReference<>(this);
        if (sharedClientListListener != null) {
            return;
        }
        sharedClientListListener = new ClientInfo.ClientListListener() {
            @Override
            public void onClientListUpdated(List<ClientInfo> list) {
                synchronized (clientStateLock) {
                    pendingClientState.setClientInfos(list);
                }
            }

            @Override
            public void onConnectedChanged(int state) {
                synchronized (clientStateLock) {
                    pendingClientState.setCount(state);
                }
            }

            @Override
            public void onPausedChanged(boolean paused) {
                synchronized (clientStateLock) {
                    pendingClientState.setFlag(paused);
                }
            }

            @Override
            public ClientInfo.NetworkInfo onReconnect() {
                PlatformSettings infoProvider = new PlatformSettings(appContext);
                ClientInfo.NetworkInfo info = new ClientInfo.NetworkInfo();
                info.mNetworkType = infoProvider.getNetworkType();
                info.mNetworkSubType = infoProvider.getNetworkSubType();
                return info;
            }

            @Override
            public void onOrientationChanged(boolean portrait) {
                GameActivity activity = listenerActivity.get();
                if (activity != null) {
                    activity.setOrientationFromFlag(portrait);
                }
            }

            @Override
            public void onBroadcastReceived(int id, String type, String message, String target) {

            }

            @Override
            public void onRequestExit(int reason) {
                synchronized (clientStateLock) {
                    pendingClientState.setTotal(reason);
                }
            }
        };
    }

    /**
     * Unsubscribes and clears the timer field, so scheduleBackgroundTimeout and onDestroy can call
     * this whether or not a timer is pending.
     */
    private void cancelBackgroundTimeout() {
        if (timeoutSubscription != null) {
            timeoutSubscription.unsubscribe();
            timeoutSubscription = null;
        }
    }

    /**
     * On API 27 and later a non-portrait game requests landscape again. Buffered native callbacks
     * are delivered before the session is resumed. The launch analytics event is logged and then
     * removed from the intent, so later resumes do not log it again.
     */
    @Override
    public void onResume() {
        super.onResume();
        skipCleanup = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1
                && getOrientation() != Orientation.PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        enterImmersiveMode();
        flushPendingClientState();
        resumeSession();
        LogStreamInfo launchEvent = getIntent().getParcelableExtra(LAUNCH_ANALYTICS_EVENT_KEY);

        if (launchEvent != null) {
            viewModel.logEvent(launchEvent.getTag(), launchEvent.getParams());
            getIntent().removeExtra(LAUNCH_ANALYTICS_EVENT_KEY);
        }
    }

    /**
     * The shared listener is installed first so native callbacks during the pause are buffered
     * rather than sent to this activity. The view is paused, null is emitted to stop audio
     * bindings, and the static keyboard callback is cleared. On API 27 and later, a finishing
     * non-portrait game on a non-TV device requests portrait. The background timer starts last.
     */
    @Override
    public void onPause() {
        ClientInfo.setClientListListener(sharedClientListListener);
        if (gameView != null) {
            gameViewSubject.onNext(null);
            gameViewResumed = false;
            gameView.onPause();
            clearKeyboardCallback();
        }
        viewModel.onCallStarted();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1
                && getOrientation() != Orientation.PORTRAIT && isFinishing()
                && !DeviceInfo.isTv(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        scheduleBackgroundTimeout();
        isFinishing();

        super.onPause();
    }

    /**
     * Saves the session, background time, requested orientation and overlay state that onCreate
     * and restoreSessionFromIntent read back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(SESSION_BUNDLE_KEY, viewModel.getSession());
        outState.putLong(GAME_PUT_TO_BACKGROUND_KEY, viewModel.getPausedAt());
        outState.putInt(ORIENTATION_BUNDLE_KEY, this.getRequestedOrientation());
        BundleHelper.saveBundle(outState, NOTIFICATION_OVERLAYS_KEY, overlayController);
    }

    /**
     * Full teardown runs only when finishing, a view model exists and skipCleanup is false. The
     * native listener is cleared only if it is still this activity's, since another instance may
     * have installed its own. The background timer is cancelled in every case.
     */
    @Override
    public void onDestroy() {
        if (isFinishing() && viewModel != null && !skipCleanup) {
            if (ClientInfo.getClientListListener() == clientListListener) {
                ClientInfo.setClientListListener(null);
            }
            viewModel.cancelSessionRequest();
            viewModel.leaveGame(1);

            releaseGameView();
        }
        cancelBackgroundTimeout();

        super.onDestroy();
    }

    /**
     * A negative session id from the view model is reported as 0.
     */
    private int getAudioSessionId() {
        int sessionId = viewModel.getAudioSessionId();

        return sessionId < 0 ? 0 : sessionId;
    }

    /**
     * Reached from the native keyboard callback on the UI thread. Shows the field with the given
     * text and opens the soft keyboard. The Done action sends the text to the server and hides the
     * field; losing focus also hides it. If no InputMethodManager exists, nothing is shown.
     */
    private void showKeyboard(CharSequence text) {
        InputMethodManager manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        if (manager == null) {
            return;
        }
        simpleTextInputView.setText(text);
        simpleTextInputView.setVisibility(View.VISIBLE);
        simpleTextInputView.requestFocus();
        manager.showSoftInput(simpleTextInputView, 0);
        simpleTextInputView.setKeyboardHideListener(this::hideKeyboard);
        simpleTextInputView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                return false;
            }
            sendKeyboardText(simpleTextInputView.getText().toString());
            hideKeyboard();
            return true;
        });
        simpleTextInputView.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                hideKeyboard();
            }
        });
    }

    @BindView(R.id.activity_game_simple_text_input_completed)
    public View simpleTextInputCompletedView;

    /**
     * The text goes through a static GameView call and is dropped while no view exists.
     */
    private void sendKeyboardText(String text) {
        if (gameView == null) {
            return;
        }
        GameView.sendKeyboardStringToServer(text);
    }

    /**
     * The static callback may be called off the UI thread, so showKeyboard is posted with
     * runOnUiThread.
     */
    private void setKeyboardCallback() {
        if (gameView == null) {
            return;
        }
        GameView.setShowKeyboardCallback((text) -> runOnUiThread(() -> showKeyboard(text)));
    }

    /**
     * Immersive mode is applied again whenever the window gets focus back, for example after a
     * dialog or the system bar took it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            enterImmersiveMode();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleNewIntent(intent);
    }

    /**
     * The game is replaced and the session reset only when the new intent's mode size differs from
     * the current one; an intent for another item with the same mode size keeps the running
     * session.
     */
    private void handleNewIntent(Intent intent) {
        String gameModeSize = viewModel.getGameModeSize();
        OngoingGame ongoingGame = parseGameInfo(intent);
        if (!Objects.equals(ongoingGame == null ? null : ongoingGame.getGameModeSize(), gameModeSize)) {
            viewModel.setGame(ongoingGame);
            resetSessionState();
        }
    }

    /**
     * Volume keys open overlays and are consumed, so they never change the system volume here.
     * MENU toggles the game menu; other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            overlayController.onOverlayOpened();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            overlayController.onSettingsOpened();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            overlayController.onGameMenuOpened();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (gameStateController.isMenuShowing()) {
                popBackStackTo(null);
            } else {
                openGameMenu();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * A long press on BACK finishes the activity in stage mode and opens the game menu otherwise.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (viewModel.isStageMode()) {
                finish();
            } else {
                openGameMenu();
            }
            return true;
        }

        return super.onKeyLongPress(keyCode, event);
    }

    /**
     * While suspended, back uses the default handling. With the native back button, the first
     * press asks to quit, and once quitting (or with no view model) back is passed to the game;
     * otherwise back always asks to quit.
     */
    @Override
    public void onBackPressed() {
        dismissMenuHint();
        if (isSuspended()) {
            super.onBackPressed();
            return;
        }
        if (useNativeBackButton) {
            if (viewModel != null && !viewModel.isQuitting()) {
                gameStateController.requestQuit();
            } else {
                GameView.onBackPressed();
            }
        } else {
            gameStateController.requestQuit();
        }
    }

    public GameDialogManager getGameStateController() {
        return gameStateController;
    }

    public void onWindowShown() {
        enableBlurEffect();
    }

    /**
     * renderPending is recorded on every call so a later GameView gets the effect, but it is
     * applied only while not in the foreground and a view exists. The overlay colour is split into
     * channels scaled to 0–1; for example, an alpha of 128 becomes about 0.502.
     */
    public void enableBlurEffect() {
        renderPending = true;
        if (foregroundSubject.getValue() || gameView == null) {
            return;
        }
        int bgColor = ContextCompat.getColor(this, R.color.fg_highlight_gray_dark_overlay_soft);
        float r = Color.red(bgColor) / MAX_COLOR_VALUE;
        float g = Color.green(bgColor) / MAX_COLOR_VALUE;
        float b = Color.blue(bgColor) / MAX_COLOR_VALUE;
        float a = Color.alpha(bgColor) / MAX_COLOR_VALUE;
        gameView.setTintColor(r, g, b, a);
        gameView.setBlurRadius(50.0f);
        gameView.setLivePostprocessing(true);
    }

    @Override
    public void bindDataFetching() {

    }

    @Override
    public Orientation getDefaultOrientation() {
        return null;
    }

    @Override
    public boolean supportsMultiWindow() {
        return false;
    }

    @Override
    public boolean isStartupEnabled() {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public String getActivityName() {
        return "Game";
    }

    @Override
    public AppLifecycleService getEventBus() {
        return networkDetector;
    }

    /**
     * Back in the foreground: the blur request is cleared, live post-processing is turned off and
     * the still image hidden.
     */
    @Override
    public void resumeAll() {
        super.resumeAll();

        foregroundSubject.onNext(true);
        renderPending = false;
        if (gameView != null) {
            gameView.setLivePostprocessing(false);
        }
        stillImageView.setVisibility(View.INVISIBLE);
    }

    @BindView(R.id.activity_game_still_image)
    public ImageView stillImageView;

    @Override
    public void enterSuspended() {
        // The foreground flag goes false before the superclass suspends, so the menu button and
        // blur see the change first.
        foregroundSubject.onNext(false);
        super.enterSuspended();
    }

    @Override
    public boolean isAnimated() {
        return false;
    }

    @Override
    public IErrorHandler getErrorHandlerOrApp() {
        return errorHandler;
    }

    @Override
    public CloseableFragment<?> getCurrentWindow() {
        // The game menu fragment, when present, counts as the current window before anything the
        // superclass reports.
        CloseableFragment<?> fragment = findFragment("game-menu");
        return fragment == null ? super.getCurrentWindow() : fragment;
    }

    @Override
    public Observable<Boolean> observeSubscriptionEnabled() {
        return Observable.just(false);
    }

    @Override
    public Observable<Boolean> checkItemAvailable(ItemDetails d) {
        return super.checkItemAvailable(d);
    }

    /**
     * The microphone follows the menu state: turned on when the menu is visible and off otherwise,
     * unless the player has exited.
     */
    public void setMenuStateChanged(boolean visible) {
        bindActionWithErrors(viewModel.observeExited().take(1), (exited) -> {
            if (viewModel == null || exited) {
                return;
            }
            viewModel.setMicrophoneEnabled(visible);
        });
    }

    public View getSurfaceHolder() {
        return surfaceHolder;
    }

    @Override
    public Observable<FlagStore> observeSessionState() {
        return viewModel == null ? Observable.never() : viewModel.observeFlagStore();
    }

    /**
     * Each new pair of screen presenters and exited state builds a new InvitationOverlay and
     * restores its overlays; releaseOnDestroy ties the stream to the activity's subscriptions.
     */
    @Override
    public void initOverlay(RelativeLayout root, Observer<OverlayDisplayManager> overlay) {
        bindActionWithErrors(Observable.combineLatest(
                        viewModel.observeScreenPresenters(), viewModel.observeExited(), android.util.Pair::new)
                        .map((pair) -> {
                            ScreenPresenters presenters = pair.first;
                            InvitationOverlay invitationOverlay = new InvitationOverlay(
                                    presenters.getNotifications(), presenters.getSession(),
                                    presenters.getAnalytics(), presenters.getLobby(),
                                    pair.second, root, foregroundSubject);
                            invitationOverlay.restoreOverlays();
                            return invitationOverlay;
                        })
                        .compose(RxUtils.releaseOnDestroy(this.subscriptions))
                , overlay::onNext);
    }

}
