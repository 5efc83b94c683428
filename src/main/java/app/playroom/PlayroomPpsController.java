/*
 * Runs the guest side of a playroom: it joins by pin, publishes the joined game session and
 * follows the host's loading progress. When the activity reports ready, the playroom list is
 * reloaded, and any error is pushed into gameSessionState. Game sessions come from three merged
 * sources: the active playroom, the host playroom over the socket, and removal events mapped to
 * null. Ended or failed sessions are published as null. Host commands from the socket become
 * debounced loading states. gameSessionState is written under stateLock, and a joined playroom
 * goes into playroomSubject under pinLock.
 */
package app.playroom;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import live.hatch.data.gamesession.GameSession;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.playroom.HostLoadingState;
import live.hatch.data.playroom.Playroom;
import live.hatch.service.IErrorHandler;

import org.apache.commons.lang3.ObjectUtils;

import q.a.i3.playroom.PinCodeRequest;
import app.result.Result;
import app.presenter.ActivityGateway;
import app.presenter.AppConfig;
import app.presenter.DataServices;
import app.presenter.GameService;
import app.presenter.PlayroomDataSource;
import app.presenter.PlayroomSession;
import app.presenter.ViewStateProvider;
import app.signin.auth.AuthController;
import app.util.RxUtils;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.SerialSubscription;

public class PlayroomPpsController extends PlayroomSessionService
    implements GameService, PlayroomDataSource {

    public static final String LOG_TAG = "Playroom-PPS";

    public final SerialSubscription leaveSubscription = new SerialSubscription();

    public final Object pinLock = new Object();

    /**
     * Latest joined game session wrapped in a Result; it holds no item until the first session,
     * null or error arrives.
     */
    public final BehaviorSubject<Result<GameSession>> gameSessionState = BehaviorSubject.create();

    /**
     * Latest host loading state, fed only by the debounced command stream.
     */
    public final BehaviorSubject<HostLoadingState> loadingState = BehaviorSubject
        .create();

    /**
     * Serializes onNext on gameSessionState, which both the refresh error path and the session
     * stream write.
     */
    public final Object stateLock = new Object();

    public PlayroomPpsController(
        AuthController authController,
        DataServices dataServices,
        ViewStateProvider viewStateProvider,
        AppConfig appConfig,
        final PlayroomSession playroomSyncService,
        ActivityGateway activityGateway,
        IErrorHandler errorHandler
    ) {
        super(authController, dataServices, viewStateProvider, appConfig, errorHandler);

        // distinctUntilChanged with the true filter starts a reload only when ready turns true;
        // switchMap cancels a reload still running when the next one starts.
        delegate.attachObservable(
            activityGateway.observeReady()
                .distinctUntilChanged()
                .filter(BooleanCast.INSTANCE)
                .switchMap(ready ->
                    observePlayroomList()
                        .map(item -> RxUtils.NO_VALUE)
                        .doOnNext(it -> {
                        })
                        .onErrorReturn(error -> {
                            // The error is logged and stored, and then NO_VALUE ends the inner
                            // stream, so the outer ready stream stays subscribed.
                            Log.e(LOG_TAG, "Playroom refresh error", error);
                            synchronized (stateLock) {
                                gameSessionState.onNext(new Result<>(error, true));
                            }
                            return RxUtils.NO_VALUE;
                        })
                ),
            RxUtils.noopAction1()
        );

        Observable<GameSession> pubsubGameSessionObservable = getActivePlayroom()
            .map(it -> it == null
                ? null
                : it.getGameSession()
            );

        Observable<GameSession> socketGameSessionObservable = playroomSyncService
            .observeHost()
            .map(Playroom::getGameSession);

        Observable<GameSession> processedRemovedEvents = playroomSyncService
            .observeGameSessionRemoved()
            .map(PlayroomNullMapper.INSTANCE);

        // merge interleaves the three sources, so the most recent emission wins whatever its
        // source; a removal event arrives as null and clears the session.
        Observable<GameSession> gameSessionObservable =
            Observable.merge(processedRemovedEvents, socketGameSessionObservable,
                pubsubGameSessionObservable);

        delegate.attachObservable(
            gameSessionObservable
                .doOnError(error ->
                    Log.e(LOG_TAG, "Playroom status failure!!", error)
                ),
            gameSession -> {
                synchronized (stateLock) {
                    // A null session passes through unchanged; ENDED or FAILED also becomes a
                    // null-data Result, so a finished game reads the same as no game.
                    if (gameSession == null ||
                        (gameSession.getState() != GameSession.State.ENDED
                            && gameSession.getState() != GameSession.State.FAILED)) {
                        gameSessionState.onNext(new Result<>(gameSession, true));
                    } else {
                        gameSessionState.onNext(new Result<>(null, true));
                    }
                }
            }
        );

        // debounce keeps a state only after 100 ms with no newer one, so LOADING quickly followed
        // by COMPLETED publishes only COMPLETED.
        delegate.attachObservable(
            playroomSyncService.observeCommands()
                .map(command -> {
                    // Unknown commands map to null and the filter below drops them. Matching
                    // ignores case, so GAME-LOADING gives LOADING; these are the strings
                    // HostPlayroomController sends.
                    HostLoadingState newState = null;
                    if (command.equalsIgnoreCase("game-loading")) {
                        newState = HostLoadingState.LOADING;
                    } else if (command.equalsIgnoreCase("game-loading-show-prestart")) {
                        newState = HostLoadingState.SHOWING_PRESTART;
                    } else if (command.equalsIgnoreCase("game-loading-completed")) {
                        newState = HostLoadingState.COMPLETED;
                    }
                    return newState;
                })
                .onErrorReturn(HostLoadingErrorFunc.INSTANCE)
                .filter(it -> it != null)
                .doOnNext(it -> {
                    String message = "PlainWebSocketH Host loading: " + it;
                })
                .debounce(100L, TimeUnit.MILLISECONDS),
            loadingState::onNext
        );
    }

    /**
     * Logs and returns null; HostLoadingErrorFunc uses it inside onErrorReturn, after which the
     * command stream completes.
     */
    public static HostLoadingState logHostLoadingError(Throwable error) {
        Log.e(LOG_TAG, "Host loading check error", error);
        return null;
    }

    @Override
    public Observable<Result<ItemDetails>> observeItems() {
        // Follows the active playroom and switches to its item stream; no playroom, or one with a
        // null id, gives a Result with null data.
        return getActivePlayroom()
            .switchMap(it -> {
                Observable<Result<ItemDetails>> items;
                if (it == null || it.getPlayroomId() == null) {
                    items = Observable.just(new Result<>(null, true));
                } else {
                    items = getItems(it.getPlayroomId());
                }
                return items;
            });
    }

    @Override
    public Observable<Result<GameSession>> observeJoinedSession() {
        // Drops a Result equal to the one just before it.
        return gameSessionState
            .distinctUntilChanged();
    }

    @Override
    public Observable<HostLoadingState> observeHostLoading() {
        // Returns the subject itself, so a new subscriber gets the latest state at once.
        return loadingState;
    }

    @Override
    public Observable<Playroom> getPlayroom(String playroomId) {
        // Joins with the given string wrapped in a PinCodeRequest; each joined playroom is pushed
        // into playroomSubject under pinLock.
        return apiService.joinPlayroom(new PinCodeRequest(playroomId))
            .doOnNext(room -> {
                synchronized (pinLock) {
                    playroomSubject.onNext(room);
                }
            })
            .doOnNext(room -> {
                String message = "Result of joining playroom by pin code: " + room;
            });
    }

    @Override
    public Observable<Result<ItemDetails>> getItems(String playroomId) {
        return super.getItems(playroomId);
    }

    @Override
    public void refreshItems() {
        // Fetches the current playroom's status once and then sets playroomSubject to null;
        // leaveSubscription drops an earlier run. With no playroom, nothing is fetched or cleared.
        leaveSubscription.set(
            delegate.subscribeObservableAction(
                getActivePlayroom()
                    .take(1)
                    .filter(it -> ObjectUtils.allNotNull(it))
                    .map(Playroom::getPlayroomId)
                    .switchMap(playroomId -> fetchPlayroomStatus(playroomId)),
                it -> playroomSubject.onNext(null)
            )
        );
    }
}
