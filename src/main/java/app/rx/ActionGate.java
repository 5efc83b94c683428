/*
 * Queues deferred actions until a one-way gate opens, then runs them. The gate state is a
 * BehaviorSubject that starts false. submit either queues an action or, once the gate is open,
 * starts it at once, and open flips the state and starts everything queued. Every check and flip
 * holds one lock, so no action can slip in between a check and the queueing. Each GatedAction
 * carries a factory for its work, the SubscriptionContext that owns the subscription, and a done
 * flag that other callers can wait on.
 */
package app.rx;

import java.util.ArrayList;
import java.util.List;

import app.util.RxUtils;

import rx.Observable;
import rx.functions.Func0;
import rx.subscriptions.Subscriptions;

// Holds back actions until the gate is opened.
public class ActionGate {

    public final rx.subjects.BehaviorSubject<Boolean> enabled = rx.subjects.BehaviorSubject.create(false);
    public final Object lock = new Object();

    public final List<GatedAction> pending = new ArrayList<>(0);

    /**
     * Subscribes the action's work through its owner: a one-item observable emits once and is
     * switch-mapped to the factory's observable. The action's cancel is tied to that subscriber's
     * teardown and is also called for every item the work emits, so done turns true on whichever
     * comes first.
     */
    private void startAction(GatedAction a) {
        Observable<Object> done = Observable.create(s -> {
            s.add(Subscriptions.create(a::cancel));
            s.onNext(RxUtils.NO_VALUE);
            s.onCompleted();
        });
        a.getOwner().subscribeAction(done.switchMap(v -> (Observable<?>) a.getFactory().call()), v -> a.cancel());
    }

    /**
     * Returns true only for the call that moves the gate from closed to open; nothing sets it back
     * to false, so open's loop over pending runs at most once.
     */
    private boolean tryOpen() {
        synchronized (lock) {
            if (isOpen()) {
                return false;
            }
            enabled.onNext(true);
            return true;
        }
    }

    public void submit(GatedAction action) {
        synchronized (lock) {
            if (isOpen()) {
                startAction(action);
            } else {
                pending.add(action);
            }
        }
    }

    public void open() {
        synchronized (lock) {
            if (!tryOpen()) {
                return;
            }
            for (GatedAction action : pending) {
                startAction(action);
            }
        }
    }

    /**
     * If this call opens the gate, it maps the queued actions to their factory observables through
     * RxUtils.collectBlocking and concatenates them for the caller, without starting them through
     * their owners. If the gate was already open it returns deferredObservable instead, which
     * waits on the actions' done flags.
     */
    public Observable<?> observeAll() {
        List<Observable<?>> observables;
        synchronized (lock) {
            if (!tryOpen()) {
                return deferredObservable();
            }
            observables = RxUtils.collectBlocking(pending, a -> a.map(b -> (Observable<?>) b.getFactory().call()));
        }
        return RxUtils.concatAll(observables);
    }

    public boolean isOpen() {
        synchronized (lock) {
            return enabled.getValue();
        }
    }

    /**
     * For each queued action, takes the first true from its done flag, and joins those waits in
     * queue order through RxUtils.concatAll.
     */
    public Observable<?> deferredObservable() {
        List<Observable<?>> observables;
        synchronized (lock) {
            observables = RxUtils.collectBlocking(pending, a -> a.map(b -> b.observeDone().filter(c -> c).take(1)));
        }
        return RxUtils.concatAll(observables);
    }

    /**
     * Emits once the gate is open, immediately if it already is because the subject replays its
     * latest value, and then completes.
     */
    public Observable<?> whenOpened() {
        return enabled.filter(e -> e).take(1);
    }

    /**
     * The transformer runs the upstream only while the gate is closed: a false state subscribes
     * it, and the first true switches to an empty observable, which unsubscribes the upstream,
     * after which takeUntil ends the stream.
     */
    public <T> Observable.Transformer<T, T> cancelWhenCancelled() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return enabled.doOnNext(cancelled -> {
                    String val = "Cancelled: ".concat(String.valueOf(cancelled));
                }).takeUntil(e -> e).switchMap(a -> a ? Observable.empty() : observable);
            }
        };
    }

    // Inner class
    public static class GatedAction {

        /**
         * Starts false and is turned true once by cancel; observeDone exposes it to
         * deferredObservable.
         */
        public final rx.subjects.BehaviorSubject<Boolean> done = rx.subjects.BehaviorSubject.create(false);
        public final Object lock = new Object();
        public final Func0<Observable<?>> factory;
        public final SubscriptionContext owner;

        public GatedAction(Func0<Observable<?>> factory, SubscriptionContext owner) {
            this.factory = factory;
            this.owner = owner;
        }

        /**
         * The lock makes the check and the set atomic, so done emits true at most once even when
         * teardown and an item race.
         */
        public void cancel() {
            synchronized (lock) {
                if (done.getValue()) {
                    return;
                }
                done.onNext(true);
            }
        }

        // Getter: getFactory
        public Func0<Observable<?>> getFactory() {
            return factory;
        }

        // Getter: getOwner
        public SubscriptionContext getOwner() {
            return owner;
        }

        public Observable<Boolean> observeDone() {
            return done;
        }
    }
}
