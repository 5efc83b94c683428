/*
 * A lifecycle node that fans start, stop, pause, resume and destroy out to its own
 * SubscriptionContext and to a list of child components, so a tree of these can be driven from one
 * owner. The attach and subscribe methods only delegate to the registry, and those built on the
 * Returning calls hand back the Subscription. Flags record whether the node is started, paused or
 * destroyed, so a child added late can be brought to the current state.
 */
package app.rx;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;

import rx.Observable;
import rx.Observer;
import rx.Single;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

public class DestructionContext implements ResumableComponent {

    public static final String TAG = "DestructionContext";

    public final SubscriptionContext registry;
    public final Collection<ResumableComponent> children;
    /**
     * started follows onStart and onStop; paused starts false, so onResume does nothing until an
     * onPause has happened; destroyed makes destroy run once.
     */
    public boolean started;
    public boolean paused;
    public boolean destroyed;

    public DestructionContext() {
        this.registry = new SubscriptionContext();
        this.children = new ArrayList<>(5);
        this.started = false;
        this.paused = false;
        this.destroyed = false;
    }

    public <T> void attachSingle(Single<T> obs, Action1<? super T> callback) {
        registry.subscribeSingleActionOnce(obs, callback);
    }

    public <T> Subscription subscribeObservable(Observable<T> observable, Subscriber<? super T> subscriber) {
        return registry.subscribeSubscriberReturning(observable, subscriber);
    }

    public <T> Subscription subscribeObservableAction(Observable<T> observable, Action1<? super T> callback) {
        return registry.subscribeActionReturning(observable, callback);
    }

    public <T> Subscription subscribeSingleSubscriber(Single<T> observable, Subscriber<? super T> subscriber) {
        return registry.subscribeSingleSubscriberReturning(observable, subscriber);
    }

    public <T> Subscription subscribeSingle(Single<T> observable, Action1<? super T> callback) {
        return registry.subscribeSingleActionReturning(observable, callback);
    }

    /**
     * A child added while started gets onStart at once; otherwise it waits for the next onStart. A
     * null listener is logged with a stack trace and still added.
     */
    public void addListener(ResumableComponent listener) {
        if (listener == null) {
            Log.e(TAG, "Tried adding null listener", new Exception("here"));
        }
        children.add(listener);
        if (started) {
            listener.onStart();
        }
    }

    /**
     * Also replays the pause state: with paused false, which includes a node never paused, the
     * child gets onResume.
     */
    public void addListenerSynced(ResumableComponent listener) {
        if (listener == null) {
            Log.e(TAG, "Tried adding null listener during lifecycle", new Exception("here"));
        }
        addListener(listener);
        if (paused) {
            listener.onPause();
        } else {
            listener.onResume();
        }
    }

    @Override
    public void onStart() {
        started = true;
        registry.onStart();
        for (ResumableComponent c : children) {
            c.onStart();
        }
    }

    public <T> void attachObservableSubscriber(Observable<T> observable, Subscriber<? super T> subscriber) {
        registry.subscribeSubscriberOnce(observable, subscriber);
    }

    public <T> void attachObservable(Observable<T> observable, Action1<? super T> callback) {
        registry.subscribeAction(observable, callback);
    }

    /**
     * Runs once; children are destroyed from a copy of the list, so a child that calls
     * removeListener during its own destroy does not disturb the loop. Children go first, then the
     * registry, and the list itself is kept.
     */
    @Override
    public void destroy() {
        if (destroyed) {
            return;
        }
        if (!children.isEmpty()) {
            for (ResumableComponent c : new ArrayList<>(children)) {
                c.destroy();
            }
        }
        registry.destroy();
        destroyed = true;
    }

    /**
     * Unlike pause and resume, start and stop have no guard, so each call reaches the registry and
     * every child again.
     */
    @Override
    public void onStop() {
        started = false;
        registry.onStop();
        for (ResumableComponent c : children) {
            c.onStop();
        }
    }

    public <T> void attachSingleSubscriber(Single<T> obs, Subscriber<? super T> subscriber) {
        registry.subscribeSingleSubscriber(obs, subscriber);
    }

    public <T> void attachSingleCallback(Single<T> obs, Action1<? super T> action) {
        registry.subscribeSingleAction(obs, action);
    }

    public SubscriptionContext getRegistry() {
        return registry;
    }

    /**
     * Guarded by paused so repeated calls pause only once; the registry pauses before the
     * children.
     */
    @Override
    public void onPause() {
        if (paused) {
            return;
        }
        paused = true;
        registry.onPause();
        for (ResumableComponent c : children) {
            c.onPause();
        }
    }

    /**
     * Only acts after a pause; children resume before the registry, the reverse of onPause's
     * order.
     */
    @Override
    public void onResume() {
        if (!paused) {
            return;
        }
        paused = false;

        for (ResumableComponent c : children) {
            c.onResume();
        }

        registry.onResume();
    }

    public <T> void attachObservableObserver(Observable<T> observable, Observer<? super T> observer) {
        registry.subscribeObserver(observable, observer);
    }

    /**
     * Only detaches the child; it is not stopped or destroyed.
     */
    public void removeListener(ResumableComponent listener) {
        children.remove(listener);
    }

    public <T> void attachObservableAction(Observable<T> observable, Action1<? super T> callback) {
        registry.subscribeActionOnce(observable, callback);
    }

    public <T> void attachSingleObserver(Single<T> obs, Observer<? super T> observer) {
        registry.subscribeSingleObserver(obs, observer);
    }
}
