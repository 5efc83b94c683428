/*
 * Runs a two-phase initialize-then-start lifecycle, tracked by state and startRequested under the
 * shared lock. Initialization is created only while state is NONE. When it terminates, by
 * completion or by error, state becomes READY and a start requested in the meantime is replayed. A
 * start moves READY to STARTING and back to READY when its observable emits, and a stop that
 * arrived during the start is applied then. The callbacks call requestStart and requestStop while
 * already holding lock, which Java's reentrant monitors allow.
 */
package live.hatch.service;

import app.audio.aac.DelegatingLifecycle;
import app.presenter.NoOpAction;
import app.presenter.PlaybackController;
import app.util.RxUtils;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public abstract class InitializableService
    extends DelegatingLifecycle
    implements PlaybackController
{
    public State state = State.NONE;
    public final Object lock = new Object();
    public boolean startRequested = false;

    public abstract Observable<?> createInitializeObservable();
    public abstract Observable<?> createStartObservable();
    public abstract State getStateAfterStop();

    private Observable<?> initializeOnce(boolean startOnInitComplete) {
        synchronized (lock) {
            if (state != State.NONE)
                return Observable.just(RxUtils.NO_VALUE);
            state = State.INITIALIZING;
            return createInitializeObservable().doOnTerminate(() -> {
                synchronized (lock) {
                    state = State.READY;
                    if (startOnInitComplete && startRequested) {
                        requestStart(true);
                    }
                }
            });
        }
    }

    @Override
    public Observable<?> observePlayback() {
        final BehaviorSubject<Object> playbackStateSubject = BehaviorSubject.create();
        final Observable<?> initObs = initializeOnce(true);
        delegate.attachObservable(initObs, playbackStateSubject::onNext);
        return playbackStateSubject;
    }

    @Override
    public void start() {
        requestStart(false);
    }

    @Override
    public void stop() {
        requestStop(false);
    }

    public void requestStart(boolean force) {
        synchronized (lock) {
            // Repeated starts are ignored until a stop clears the flag. force lets the init
            // callback pass even though the flag is already set. In INITIALIZING or STARTING only
            // the flag is recorded here.
            if (startRequested && !force) return;
            startRequested = true;
            if (state == State.NONE) {
                final Observable<?> initObs = initializeOnce(true);
                delegate.attachObservable(initObs, NoOpAction.INSTANCE);
            } else if (state == State.READY) {
                state = State.STARTING;
                final Observable<?> startObs = createStartObservable();
                delegate.attachObservable(startObs, ign -> {
                    synchronized (lock) {
                        state = State.READY;
                        if (!startRequested) {
                            requestStop(true);
                        }
                    }
                });
            }
        }
    }

    public void requestStop(boolean force) {
        synchronized (lock) {
            if (!startRequested && !force) return;
            startRequested = false;
            if (state == State.READY) {
                state = getStateAfterStop();
            }
        }
    }

    public enum State { NONE, INITIALIZING, READY, STARTING }
}
