/*
 * Runs the host side of a playroom and mirrors its state to the server and to guests. The
 * constructor wires several streams through delegate. When the flag from observeKidsModeChanges
 * turns true, the stored playroom id is reused or replaced, and each active playroom's id is saved
 * back to the store. The pin code is refetched whenever it is missing, belongs to another playroom
 * or runs out, and the current game session is posted to or removed from the playroom.
 * playroomSubject and pinCodeSubject are written under pinLock, while the last host loading state
 * is kept under loadingLock and resent on each guest join.
 */
package app.playroom;

import java.util.concurrent.TimeUnit;

import live.hatch.data.gamesession.GameSession;
import live.hatch.data.playroom.HostLoadingState;
import live.hatch.data.playroom.Playroom;
import live.hatch.service.IErrorHandler;

import org.apache.commons.lang3.ObjectUtils;

import q.a.i3.playroom.PinCode;
import app.result.Result;
import app.presenter.AppConfig;
import app.presenter.DataServices;
import app.presenter.PlayroomHostContract;
import app.presenter.PlayroomSession;
import app.presenter.SchedulerProvider;
import app.presenter.SessionController;
import app.presenter.StringStore;
import app.presenter.ViewStateProvider;
import app.signin.auth.AuthController;
import app.playroom.update.GameSessionUpdateEvent;
import app.util.RxUtils;
import app.util.TextUtils2;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.SerialSubscription;

public class HostPlayroomController extends PlayroomSessionService implements PlayroomHostContract {

    public static final String LOG_TAG = "Playroom-HPS";

    /**
     * Delay before each retry of a failed playroom setup or pin fetch; retryWhen schedules every
     * retry on the IO scheduler and never stops retrying.
     */
    public static final long RETRY_DELAY_MS = 1500L;

    /**
     * Serializes onNext calls on playroomSubject and pinCodeSubject, whose source streams run
     * timers on the IO scheduler.
     */
    public final Object pinLock = new Object();

    /**
     * Holds the leave check started on sign-in; each set unsubscribes the previous one, so
     * repeated sign-ins keep only the latest check running.
     */
    public final SerialSubscription leavingSubscription = new SerialSubscription();

    public final PlayroomSession hostLoadingHandler;

    /**
     * Starts with a null item, so observePinCode first emits null, isPinCodeValid rejects it and a
     * pin is fetched at once for any active playroom.
     */
    public final BehaviorSubject<PinCode> pinCodeSubject = BehaviorSubject.create((PinCode) null);

    /**
     * The last loading state from onHostLoadingState with its game id, both read and written under
     * loadingLock; while the state is null, nothing is resent to joining guests.
     */
    public String lastLoadingGameId = null;

    public HostLoadingState lastLoadingState = null;
    public final Object loadingLock = new Object();

    public HostPlayroomController(
        AuthController authController,
        DataServices dataServices,
        ViewStateProvider viewStateProvider,
        AppConfig appConfig,
        final StringStore playroomIdStore,
        SessionController sessionController,
        final IErrorHandler errorHandler,
        final PlayroomSession hostLoadingHandler,
        final SchedulerProvider schedulers
    ) {
        super(authController, dataServices, viewStateProvider, appConfig, errorHandler);

        this.hostLoadingHandler = hostLoadingHandler;

        // Each sign-in starts a fresh leave check, replacing the previous one through
        // leavingSubscription.
        authController.runOnSignIn(this::observePlayroomLeave);

        // Saves each non-null active playroom's id, so a later flag change can try to reuse it
        // through createPlayroomIfNotExists.
        delegate.attachObservable(
            getActivePlayroom()
                .filter(p -> ObjectUtils.allNotNull(p))
                .map(Playroom::getPlayroomId),
            playroomIdStore::setValue
        );

        Observable<Playroom> playroomInitObservable = observeKidsModeChanges(authController)
            .switchMap(kidsModeEnabled -> {
                Observable<Playroom> stream;
                if (kidsModeEnabled) {
                    // The stored id is read once, here; retryWhen resubscribes with that same id
                    // after every error, RETRY_DELAY_MS apart.
                    stream = createPlayroomIfNotExists(playroomIdStore.getValue())
                        .compose(Result.getOrThrow())
                        .retryWhen(errors -> errors.flatMap(it -> Observable.timer(
                            RETRY_DELAY_MS, TimeUnit.MILLISECONDS, schedulers.getIoScheduler())));
                } else {
                    // Turning the flag off emits null, which clears the active playroom.
                    stream = Observable.just(null);
                }
                return stream;
            });

        delegate.attachObservable(
            playroomInitObservable,
            room -> {
                synchronized (pinLock) {
                    playroomSubject.onNext(room);
                }
            }
        );

        // Emits the playroom id again whenever its pin code has to be refreshed
        Observable<String> refreshObservable = getActivePlayroom()
            .switchMap(room -> {
                // No playroom: null passes down to the fetch stage, which also emits null, so
                // pinCodeSubject is cleared.
                if (room == null) {
                    return Observable.just(null);
                }

                return observePinCode()
                    .switchMap(pinCode -> {
                        String message = "Check pin code for refresh: " + pinCode;

                        // A missing, foreign or expired pin triggers a fetch right away.
                        if (!isPinCodeValid(room, pinCode)) {
                            return Observable.just(room.getPlayroomId());
                        }
                        long remainingSecs = pinCode.getRemainingMillis() / 1000L;

                        // Otherwise the refresh waits out the pin's lifetime. For example, 90000
                        // ms left means a fetch 90 s later. The new pin re-enters through
                        // observePinCode and restarts this timer.
                        return Observable.timer(pinCode.getRemainingMillis(),
                            TimeUnit.MILLISECONDS, schedulers.getIoScheduler())
                            .map(it -> room.getPlayroomId());
                    });
            });

        // Each emitted id fetches a new pin; switchMap drops a fetch overtaken by a newer id. An
        // error retries the whole chain after RETRY_DELAY_MS, resubscribing to getActivePlayroom
        // and observePinCode.
        delegate.attachObservable(
            refreshObservable
                .switchMap(playroomId -> {
                    if (playroomId == null) {
                        return Observable.just(null);
                    }
                    return apiService.getPincode(playroomId)
                        .compose(Result.getOrThrow());
                })
                .retryWhen(errors -> errors.flatMap(it -> Observable.timer(
                    RETRY_DELAY_MS, TimeUnit.MILLISECONDS, schedulers.getIoScheduler())))
                ,
            pinCode -> {
                String message = "New pin code: " + pinCode;
                synchronized (pinLock) {
                    pinCodeSubject.onNext(pinCode);
                }
            });

        // Pairs the latest game sessions with the latest playroom. Invalid pairs and consecutive
        // equal events are dropped, and switchMap cancels a server call still running when a newer
        // event arrives.
        delegate.attachObservable(
            Observable.combineLatest(sessionController
                .observeGameSessions(), getActivePlayroom(), GameSessionUpdateEvent::new)
                .doOnNext(it -> {
                    String message = "Game session event: " + it;
                })
                .filter(GameSessionUpdateEvent::isValid)
                .doOnNext(GameSessionIgnoreAction.INSTANCE)
                .distinctUntilChanged()
                .switchMap(event -> {
                    Observable<?> result;
                    // No ongoing game deletes the playroom's session; otherwise the session is
                    // posted. Both branches turn an error into NO_VALUE, so one failed call does
                    // not end the pipeline.
                    if (event.getOngoingGame() == null) {
                        String message = "Removing the game from playroom=" + event.getPlayroom();
                        result = removeGameFromPlayroom(event.getPlayroom().getPlayroomId())
                            .map(it -> RxUtils.NO_VALUE)
                            .onErrorReturn(error -> RxUtils.NO_VALUE);
                    } else {
                        result = updateGameSession(
                            event.getPlayroom().getPlayroomId(),
                            event.getGameSession()
                        )
                            .map(it -> RxUtils.NO_VALUE)
                            .onErrorReturn(error -> RxUtils.NO_VALUE);
                    }
                    return result;
                }),
            RxUtils.noopAction1()
        );

        // Each guest join resends the last stored loading state, so a guest arriving mid-load
        // learns how far the host has got.
        delegate.attachObservable(
            hostLoadingHandler.observeGuests(),
            room -> {
                HostLoadingState loadingState;
                String gameId;
                // Both fields are read under one lock so the pair comes from the same
                // onHostLoadingState call; the send happens outside the lock.
                synchronized (loadingLock) {
                    loadingState = lastLoadingState;
                    gameId = lastLoadingGameId;
                }
                if (loadingState == null) {
                    return;
                }
                sendHostLoadingState(gameId, loadingState);
            });
    }

    /**
     * Maps a loading state to its command string and sends it through hostLoadingHandler; any
     * other state sends nothing. PlayroomPpsController parses these same strings back into states.
     */
    private void sendHostLoadingState(String gameId, HostLoadingState loadingState) {
        String loading;
        switch (loadingState) {
            case LOADING:
                loading = "game-loading";
                break;
            case SHOWING_PRESTART:
                loading = "game-loading-show-prestart";
                break;
            case COMPLETED:
                loading = "game-loading-completed";
                break;
            default:
                return;
        }

        hostLoadingHandler.sendLoadingState(gameId, loading);
    }

    private Observable<?> updateGameSession(String playroomId, GameSession gameSession) {
        // The playroom id is set on a new GameSession built from the given one, not on the
        // caller's object; once the post emits, the playroom list is reloaded.
        gameSession = new GameSession(gameSession);
        gameSession.setPlayroomId(playroomId);

        return apiService.postGameSession(playroomId, gameSession)
            .switchMap(it -> observePlayroomList());
    }

    private Observable<?> removeGameFromPlayroom(String playroomId) {
        return apiService.deleteGameSession(playroomId)
            .switchMap(it -> observePlayroomList());
    }

    /**
     * Blank ids are never looked up. A fetch error, a null playroom or a non-OPEN state all read
     * as false, so this stream does not end in an error.
     */
    private Observable<Boolean> isPlayroomOpen(final String playroomId) {
        if (TextUtils2.isBlank(playroomId)) {
            return Observable.just(false);
        } else {
            return apiService.getPlayroom(playroomId)
                .compose(Result.getOrThrow())
                .map(playroom -> playroom != null && playroom.getState() == Playroom.State.OPEN)
                .onErrorReturn(error -> false);
        }
    }

    /**
     * Errors come back as a Result carrying the error rather than as an error signal. For example,
     * a null stored id makes isPlayroomOpen emit false, so getPlayrooms is called.
     */
    private Observable<Result<Playroom>> createPlayroomIfNotExists(final String playroomId) {
        return isPlayroomOpen(playroomId)
            .doOnNext(exist -> {
                String message = "createPlayroomIfNotExists playroomId="
                    + playroomId + " exist=" + exist;
            })
            .switchMap(playroomExist -> {
                // Only an open stored playroom is reused. Otherwise a new playroom is created.
                if (playroomExist) {
                    return getOrCreatePlayroom(playroomId);
                } else {
                    return apiService.getPlayrooms();
                }
            })
            .map(room -> new Result<>(room, true))
            .doOnError(error -> {
            })
            .onErrorReturn(error -> new Result<>(error, true));

    }

    /**
     * Refetches the playroom and keeps it only if it is still OPEN; otherwise getPlayrooms is
     * used, so a room that closed between the two checks is not reused.
     */
    private Observable<Playroom> getOrCreatePlayroom(final String playroomId) {
        return fetchPlayroom(playroomId)
            .compose(Result.getOrThrow())
            .switchMap(it -> {
                if (it != null && it.getState() == Playroom.State.OPEN) {
                    return Observable.just(it);
                } else {
                    return apiService.getPlayrooms();
                }
            });
    }

    /**
     * Emits true when the auth controller's error text data is non-blank and false otherwise, only
     * on change, so the setup above reruns only when the value really flips.
     */
    private Observable<Boolean> observeKidsModeChanges(AuthController authController) {
        return authController
            .observeErrorsText()
            .map(Result::getData)
            .map(TextUtils2::isNotBlank)
            .distinctUntilChanged();
    }

    /**
     * Valid means a non-null pin for this playroom (ids compared ignoring case; a pin with a null
     * id fails) with zero or more milliseconds left. For example, 0 ms passes and -1 ms fails.
     */
    private boolean isPinCodeValid(Playroom playroom, PinCode pinCode) {
        if (pinCode == null) {
            return false;
        }

        if (!playroom.getPlayroomId()
            .equalsIgnoreCase(pinCode.getPlayroomId())) {
            return false;
        }

        return pinCode.getRemainingMillis() >= 0L;
    }

    /**
     * Takes only the current playroom, fetches its status and then sets playroomSubject to null.
     * If there is no playroom, take(1) and the filter end the stream without clearing anything.
     */
    private void observePlayroomLeave() {
        leavingSubscription.set(
            delegate.subscribeObservableAction(
                getActivePlayroom()
                    .doOnNext(room -> {
                        String message = "Leaving playroom: " + room;
                    })
                    .take(1)
                    .filter(room -> ObjectUtils.allNotNull(room))
                    .map(Playroom::getPlayroomId)
                    .switchMap(playroomId -> fetchPlayroomStatus(playroomId)),
                it -> playroomSubject.onNext(null)
            )
        );
    }

    @Override
    public Observable<PinCode> observePinCode() {
        // distinctUntilChanged keeps an equal pin emitted again from restarting the refresh timer.
        return pinCodeSubject
            .distinctUntilChanged();
    }

    @Override
    public Observable<Boolean> observeCanSpend() {
        // True only for an OPEN playroom with more than one player; for example, 2 players gives
        // true and 1 gives false.
        return getActivePlayroom()
            .map(room -> room != null
                     && room.getState() == Playroom.State.OPEN && room.getPlayers().size() > 1);
    }

    @Override
    public void onHostLoadingState(String gameId, final HostLoadingState loadingState) {
        // The state is stored before it is sent, so a guest who joins right afterwards still gets
        // it from the guest stream.
        synchronized (loadingLock) {
            lastLoadingState = loadingState;
            lastLoadingGameId = gameId;
        }

        sendHostLoadingState(gameId, loadingState);
    }

}
