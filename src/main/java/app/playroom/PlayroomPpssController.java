/*
 * Socket session for a playroom, used through PlayroomSession by both the host and guest
 * controllers. The constructor registers each typed playroom event and keeps one stream per event.
 * Key input messages pass through keyEventSource and are republished on inputSubject, which
 * observeKeyEvents and observeCommands read. Outgoing input, both keys and loading commands, is
 * built with the shared messageBuilder and a sequence counter under inputLock. In this class only
 * connectPlayroom feeds playroomSubject, so observeHost stays silent until connectPlayroom has
 * been called with a data source.
 */
package app.playroom;

import android.util.Log;
import android.view.KeyEvent;

import com.google.gson.reflect.TypeToken;

import java.util.concurrent.TimeUnit;

import live.hatch.data.playroom.Playroom;

import org.apache.commons.lang3.ObjectUtils;

import q.a.i3.playroom.PlayroomPlayer;
import app.result.Result;
import app.presenter.ActivityGateway;
import app.presenter.AppConfig;
import app.presenter.JsonProvider;
import app.presenter.PlayroomDataSource;
import app.presenter.PlayroomSession;
import app.presenter.SchedulerProvider;
import app.signin.auth.AuthController;
import app.socket.PlayroomEventNames;
import app.socket.PlayroomSocketHandler;
import app.socket.TypedEvent;
import app.net.keys.KeyEventSocketMessage;
import app.net.keys.SequencedVirtualKey;
import app.util.PlayroomTransformer;
import app.util.RxUtils;
import app.util.TextUtils2;
import app.util.UpdateFilter;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

public class PlayroomPpssController extends PlayroomSocketHandler implements PlayroomSession {

    public static final String LOG_TAG = "Playroom-PPSS";

    public static final int INPUT_CAPACITY = 5;

    /**
     * Delay before each retry of a failed list or item reload; retries never stop.
     */
    public static final long RETRY_DELAY_MS = 1500L;

    public static final long HEARTBEAT_INTERVAL_MS = 5000L;
    /**
     * observeConnected reports false after this many milliseconds without a host heartbeat or
     * connect message.
     */
    public static final long HEARTBEAT_TIMEOUT_MS = 8000L;

    /**
     * One builder shared by every outgoing input message; each send sets its client id and adds an
     * event, so it is used only under inputLock.
     */
    public final KeyEventSocketMessage.Builder messageBuilder = new KeyEventSocketMessage
        .Builder(INPUT_CAPACITY);

    /**
     * Guards messageBuilder and inputCounter, so sequence numbers go out increasing and unrepeated
     * until the counter resets.
     */
    public final Object inputLock = new Object();

    /**
     * Republishes filtered key messages; as a PublishSubject it gives late subscribers only
     * messages sent after they subscribe.
     */
    public final PublishSubject<SequencedVirtualKey> inputSubject = PublishSubject.create();

    /**
     * These event streams are assigned by subscribeAll during construction.
     */
    public Observable<Object> playroomRemoved;
    public Observable<PlayroomPlayer> playerHeartbeat;
    public Observable<PlayroomPlayer> playerConnected;
    public Observable<Playroom> playerJoined;
    public Observable<Playroom> playerLeft;
    public Observable<Playroom> gameSessionRemoved;

    public Observable<Playroom> playroomUpdates;

    /**
     * Latest playroom update, published after its items were reloaded; fed by connectPlayroom and
     * read through observeHost.
     */
    public BehaviorSubject<Playroom> playroomSubject = BehaviorSubject.create();

    public final SchedulerProvider schedulers;

    public final UpdateFilter keyEventSource;

    /**
     * When true, connectPlayroom also sets up heartbeats.
     */
    public final boolean heartbeatEnabled;

    public final ActivityGateway connectivity2;

    /**
     * Sequence number for outgoing input; incremented for each message and reset to 0 when the
     * active playroom id changes.
     */
    public int inputCounter;

    public PlayroomPpssController(boolean heartbeatEnabled,
                                  final UpdateFilter keyEventSource,
                                  AuthController authController,
                                  AppConfig appConfig,
                                  ActivityGateway activityGateway,
                                  final JsonProvider jsonProvider,
                                  final SchedulerProvider schedulers) {
        super(authController, appConfig, activityGateway, jsonProvider, schedulers);

        this.keyEventSource = keyEventSource;
        this.schedulers = schedulers;
        this.heartbeatEnabled = heartbeatEnabled;
        this.connectivity2 = activityGateway;

        // Runs in the constructor, so every stream field the observe methods return is assigned
        // once construction finishes.
        subscribeAll();
    }

    private void subscribeGameSessionRemoved() {
        // Each event is registered with registerEvent and then read with observeMessages under
        // the same name.
        registerEvent(new TypedEvent<>("playroom:game-session:removed",
                                        new TypeToken<Playroom>() {}));

        gameSessionRemoved = observeMessages("playroom:game-session:removed", Playroom.class);
    }

    private void subscribePlayroomUpdates() {
        registerEvent(new TypedEvent<>("playroom:game-session:updated",
                                        new TypeToken<Playroom>() {}));
        registerEvent(new TypedEvent<>("playroom:game-session:created",
                new TypeToken<Playroom>() {}));

        // Created and updated events share one stream; distinctUntilChanged drops a Playroom equal
        // to the one just before it.
        playroomUpdates = Observable.merge(
                observeMessages("playroom:game-session:updated", Playroom.class),
                observeMessages("playroom:game-session:created", Playroom.class))
                .distinctUntilChanged();
    }

    private void subscribeInput() {
        registerEvent(new TypedEvent<>("playroom:input", new TypeToken<KeyEventSocketMessage>() {}));
        // keyEventSource.filter can turn one message into zero or more keys, which go out in order
        // on inputSubject.
        delegate.attachObservable(
            observeMessages("playroom:input", KeyEventSocketMessage.class)
                .flatMapIterable(keyEventSource::filter),
            it -> {
                String message = "Test return New key message emitted: " + it;
                inputSubject.onNext(it);
            }
        );
    }

    private void subscribeAll() {
        subscribeInput();
        subscribePlayroomUpdates();
        subscribePlayroomRemoved();
        subscribeGameSessionRemoved();
        subscribePlayerJoined();
        subscribePlayerLeft();
        subscribePlayerHeartbeat();
        subscribePlayerConnected();
    }

    private void subscribePlayerJoined() {
        registerEvent(new TypedEvent<>("playroom:player:joined", new TypeToken<Playroom>() {}));

        playerJoined = observeMessages("playroom:player:joined", Playroom.class);
    }

    private void subscribePlayerLeft() {
        registerEvent(new TypedEvent<>("playroom:player:left", new TypeToken<Playroom>() {}));

        playerLeft = observeMessages("playroom:player:left", Playroom.class);
    }

    private void subscribePlayerHeartbeat() {
        registerEvent(new TypedEvent<>("playroom:player:heartbeat",
            new TypeToken<PlayroomPlayer>() {}));

        playerHeartbeat = observeMessages("playroom:player:heartbeat", PlayroomPlayer.class);
    }

    private void subscribePlayerConnected() {
        registerEvent(new TypedEvent<>("playroom:player:connected",
            new TypeToken<PlayroomPlayer>() {}));

        playerConnected = observeMessages("playroom:player:connected", PlayroomPlayer.class);
    }

    private void subscribePlayroomRemoved() {
        registerEvent(new TypedEvent<>("playroom:removed", new TypeToken<Object>() {}));

        playroomRemoved = observeMessages("playroom:removed", Object.class);
    }

    @Override
    public void sendLoadingState(String playerId, String command) {
        // Sends a loading command as an input event with the next sequence number; building and
        // sending under inputLock keeps the numbers in send order.
        synchronized (inputLock) {
            KeyEventSocketMessage msg = messageBuilder
                .setClientId(playerId)
                .addEvent(command, inputCounter++)
                .build();
            putValue("playroom:input", msg);
        }
    }

    @Override
    public Observable<?> observePlayroomRemoved() {
        return playroomRemoved;
    }

    /**
     * The host's commands, and close-game when the playroom's game session is removed (the game
     * ended on the host), so a guest waiting after its own close-game is told the game ended.
     */
    @Override
    public Observable<String> observeCommands() {
        // Messages with a blank event are dropped, so key-only input never shows up as a command.
        return Observable.merge(inputSubject
            .filter(it -> TextUtils2.isNotBlank(it.getEvent()))
            .doOnNext(it -> {
                String message = "Test return command message: " + it;
            })
            .map(it -> it.getEvent()),
            gameSessionRemoved.map(it -> PlayroomEventNames.CLOSE_GAME));
    }

    @Override
    public Observable<Playroom> observeHost() {
        // asObservable hides the subject, so callers cannot push into it.
        return playroomSubject
            .compose(PlayroomTransformer.PLAYROOM_TRANSFORMER)
            .asObservable();
    }

    @Override
    public Observable<Playroom> observePlayrooms() {
        return observeHost();
    }

    @Override
    public Observable<Playroom> observeGuests() {
        // Emits on each player joined event; the host controller resends its loading state on each
        // one.
        return playerJoined;
    }

    @Override
    public void close() {
        disconnect();
    }

    // True while the host sends heartbeats, false once none came for the timeout
    @Override
    public Observable<Boolean> observeConnected() {
        // Host activity is any heartbeat, or a connect from a player that isHost accepts. Each
        // emits true, and debounce emits false once 8000 ms pass without any. For example, beats
        // at 0 s and 5 s followed by silence give true at 0 s and false at 13 s.
        Observable<PlayroomPlayer> host = Observable
            .merge(playerHeartbeat, playerConnected.filter(PlayroomPlayer::isHost));
        return Observable
            .merge(
                host.map(it -> true),
                host.debounce(HEARTBEAT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .map(it -> false)
            )
            .distinctUntilChanged();
    }

    @Override
    public Observable<Playroom> observeGameSessionRemoved() {
        return gameSessionRemoved;
    }

    @Override
    public Observable<Playroom> observeState() {
        // The state stream is the player left events.
        return playerLeft;
    }

    @Override
    public <T> void putValue(String event, T body) {
        // Sends straight over the socket; heartbeats pass a null body.
        send(event, body);
    }

    @Override
    public Observable<KeyEvent> observeKeyEvents() {
        // Subscribing asks keyEventSource for a full refresh. Messages without a key are skipped
        // here, while observeCommands reads their event instead.
        return inputSubject
            .doOnSubscribe(keyEventSource::requestFullRefresh)
            .filter(it -> it.getKey() != null)
            .map(it -> {
                return new KeyEvent(it.getKey().getKeyAction(), it.getKey().getKeyCode());
            })
            .asObservable();
    }

    @Override
    public void connectPlayroom(final PlayroomDataSource playroomSource) {
        // Any guest join or leave reloads the playroom list. switchMap drops a reload overtaken by
        // a newer event, and failures retry every RETRY_DELAY_MS.
        delegate.attachObservable(
            Observable.merge(observeGuests(), observeState())
                .doOnNext(PlayroomDiscardAction.INSTANCE)
                .map(Playroom::getPlayroomId)
                .switchMap(playroomId -> playroomSource
                    .observePlayroomList()
                    .compose(Result.getOrThrow())
                    .retryWhen(errors -> errors.flatMap(it -> {
                        Log.e(LOG_TAG, "Playroom refresh error", it);
                        return Observable.timer(RETRY_DELAY_MS, TimeUnit.MILLISECONDS,
                            schedulers.getIoScheduler());
                    }))
                ),
            RxUtils.noopAction1()
        );

        // The item list is reloaded before the update is published, so observeHost subscribers see
        // it only after items are fresh. A game session's removal (null) cancels a pending update,
        // so an update the TV follows at once with the removal can't bring the ended game back.
        delegate.attachObservable(
            Observable.merge(playroomUpdates, gameSessionRemoved.map(it -> (Playroom) null))
                .doOnNext(PlayroomIgnoreAction.INSTANCE)
                .switchMap(it -> it == null ? Observable.<Playroom>empty() :
                    playroomSource
                        .observeItemList()
                        .compose(Result.getOrThrow())
                        .retryWhen(errors ->
                            errors.flatMap(error -> {
                                Log.e(LOG_TAG, "Playroom item refresh error", error);
                                return Observable.timer(RETRY_DELAY_MS, TimeUnit.MILLISECONDS,
                                    schedulers.getIoScheduler());
                            })
                        )
                        .map(result -> it)
                ),
            it -> playroomSubject.onNext(it)
        );

        // Restarts the input sequence at 0 whenever the active playroom id changes, including
        // changes to or from null.
        delegate.attachObservable(
            playroomSource.getActivePlayroom()
                .map(it -> it == null ? null : it.getPlayroomId())
                .distinctUntilChanged(),
            playroomIdStr -> {
                synchronized (inputLock) {
                    inputCounter = 0;
                }
            }
        );

        // Heartbeats run only while ready and while hasUnchecked holds for the active playroom's
        // players. Each 5000 ms tick sends a null-body heartbeat if isConnected; going offline or
        // losing the unchecked player switches to never and stops the ticks.
        if (heartbeatEnabled) {
            delegate.attachObservable(
                connectivity2
                    .observeReady()
                    .distinctUntilChanged()
                    .switchMap(online -> {
                        Observable<Long> result;
                        if (online) {
                            result = playroomSource.getActivePlayroom()
                                .filter(it -> ObjectUtils.allNotNull(it))
                                .map(Playroom::getPlayers)
                                .map(PlayroomTransformer::hasUnchecked)
                                .distinctUntilChanged()
                                .switchMap(it -> {
                                    Observable<Long> res;
                                    if (it) {
                                        res = Observable.interval(HEARTBEAT_INTERVAL_MS,
                                            TimeUnit.MILLISECONDS);
                                    } else {
                                        res = Observable.never();
                                    }
                                    return res;
                                })
                                .filter(aLong -> isConnected());
                        } else {
                            result = Observable.never();
                        }
                        return result;
                    }),
                aLong -> putValue("playroom:player:heartbeat", null));
        }

        // The parent's connectPlayroom runs only after all the streams above are attached.
        super.connectPlayroom(playroomSource);
    }

    @Override
    public void updateProgress(String playerId, int keyCode, int action) {
        // Sends one key press with the next sequence number; keys and loading commands share the
        // counter, so together they form one ordered sequence.
        synchronized (inputLock) {
            KeyEventSocketMessage msg = messageBuilder
                .setClientId(playerId)
                .addKey(keyCode, action, inputCounter++)
                .build();
            putValue("playroom:input", msg);
        }
    }
}
