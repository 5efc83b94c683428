/*
 * Ties Rx subscriptions to a pause, resume and destroy lifecycle. Each subscribe method goes
 * through subscribeAndTrack, which wraps the observer so that completion or error releases the
 * subscription, and then adds the subscription to composite. The Subscriber and action variants
 * also keep a SubscriptionRecord of the observable and subscriber. onPause unsubscribes the whole
 * composite and sets it to null, onResume builds a fresh composite and subscribes every record
 * again, and destroy drops records and composite for good. Instance state is guarded by lock; the
 * static leak lists are guarded by the leakTraces monitor and are filled only when isLeakTracking
 * returns true.
 */
package app.rx;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Observer;
import rx.Single;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

public class SubscriptionContext implements ResumableComponent {
    public static final String TAG = "SubscriptionContext";

    /**
     * Null while paused or destroyed; trackSubscription, releaseSubscription and onResume branch
     * on this null rather than on a separate flag.
     */
    public CompositeSubscription composite;
    public final Object lock = new Object();
    /**
     * Holds only subscriptions made through subscribeSubscriber and subscribeActionMaybe, and
     * these are the ones onResume replays. An entry leaves on completion, on error, through the
     * returned Subscription, or on destroy.
     */
    public final List<SubscriptionRecord<?>> records = new ArrayList<>();
    /**
     * Maps each tracked subscription to the trace captured when it was added, so
     * releaseSubscription can drop exactly that trace from leakTraces.
     */
    public Map<Subscription, Exception> subscriptionTraces = new HashMap<>();
    /**
     * Set only when leak tracking is on and null otherwise; logNonDestroyed skips contexts whose
     * trace is null.
     */
    public final Exception creationTrace;
    /**
     * Once set to true it is never reset, and the subscribe methods that check it then return
     * without subscribing.
     */
    public boolean destroyed = false;

    /**
     * Both static lists are shared by every context and are read and written only while holding
     * the leakTraces monitor, liveContexts included.
     */
    public static final List<Exception> leakTraces = new ArrayList<>(10);
    public static final List<SubscriptionContext> liveContexts = new ArrayList<>(10);

    /**
     * Each trace still in the list belongs to a subscription that was tracked but was neither
     * released nor cleared by destroy.
     */
    public static void logLeaks() {
        synchronized (leakTraces) {
            for (Exception trace : leakTraces) {
                Log.e(TAG, "Leak", trace);
            }
            if (leakTraces.isEmpty()) {
                Log.e(TAG, "No subscription leaks detected");
            }
        }
    }

    /**
     * A new context starts with a live composite, so it behaves as resumed, and onResume does
     * nothing until onPause has run.
     */
    public SubscriptionContext() {
        composite = new CompositeSubscription();
        if (isLeakTracking()) {
            creationTrace = new Exception("created here");
            synchronized (leakTraces) {
                liveContexts.add(this);
            }
        } else {
            creationTrace = null;
        }
    }

    // Leak tracking is switched off, so the tracking branches never run.
    public static boolean isLeakTracking() {
        return false;
    }

    /**
     * While paused or destroyed the subscription is not added to the composite; one with a record
     * is cancelled then, since onResume subscribes the record again.
     */
    private void trackSubscription(Subscription subscription, SubscriptionRecord<?> record) {
        synchronized (lock) {
            if (composite == null) {
                if (record != null) {
                    subscription.unsubscribe();
                }
                return;
            }
            if (isLeakTracking()) {
                synchronized (leakTraces) {
                    Exception tr = new Exception();
                    leakTraces.add(tr);
                    subscriptionTraces.put(subscription, tr);
                }
            }
            // Being in the composite is what lets onPause and destroy cancel the subscription with
            // a single call.
            composite.add(subscription);
        }
    }

    /**
     * Keeps what is needed to subscribe again after a pause; onResume reuses the same observable
     * and the same subscriber object.
     */
    public static class SubscriptionRecord<T> {
        public final Observable<T> observable;
        public final Subscriber<? super T> subscriber;
        public String tag;
        /**
         * Rewritten by subscribeAndTrack on every subscription and replay, and read by the handles
         * returned to callers, so it always points at the latest subscription. volatile makes the
         * write visible to whichever thread reads it.
         */
        public volatile Subscription subscription;

        public SubscriptionRecord(Observable<T> observable, Subscriber<? super T> subscriber) {
            this.observable = observable;
            this.subscriber = subscriber;
        }

    }

    /**
     * Logs contexts that were created while tracking was on and that destroy has not yet removed
     * from liveContexts.
     */
    public static void logNonDestroyed() {
        synchronized (leakTraces) {
            for (SubscriptionContext context : liveContexts) {
                if (context.creationTrace != null) {
                    Log.e(TAG, "Not destroyed SubscriptionContext", context.creationTrace);
                }
            }
            if (liveContexts.isEmpty()) {
                Log.e(TAG, "No non-destroyed SubscriptionContexts detected");
            }
        }
    }

    public boolean isDestroyed() {
        synchronized (lock) {
            return destroyed;
        }
    }

    /**
     * No record is made and destroyed is not checked, so the action runs until the source ends but
     * is never replayed by onResume. While composite is null the subscription still runs, only
     * untracked.
     */
    public <T> void subscribeActionOnce(Observable<T> observable, Action1<? super T> action) {
        synchronized (lock) {
            subscribeAndTrack(observable, new Subscriber<T>() {
                @Override
                public void onNext(T t) {
                    action.call(t);
                }

                @Override
                public void onCompleted() {
                    releaseFromCallback(SubscriptionContext.this, this, null);
                }

                @Override
                public void onError(Throwable e) {
                    releaseFromCallback(SubscriptionContext.this, this, null);
                    Log.e(TAG, "Observable error", e);
                    Log.e(TAG, "Subscribed from", null);
                }
            }, null);
        }
    }

    /**
     * Static entry point that lets the anonymous subscribers release the subscription on their
     * owning context.
     */
    public static void releaseFromCallback(SubscriptionContext context, Subscription subscription, SubscriptionRecord<?> record) {
        context.releaseSubscription(subscription, record);
    }

    /**
     * Shared body of subscribeAction and subscribeActionReturning. When destroyed it subscribes
     * nothing and returns an already-unsubscribed Subscription if withResult is set, or null
     * otherwise. Otherwise it builds a subscriber that only forwards values and logs errors,
     * records it so it survives a pause, and subscribes it.
     */
    private <T> Subscription subscribeActionMaybe(Observable<T> observable, final Action1<? super T> action, boolean withResult) {
        synchronized (lock) {
            if (destroyed) {
                return withResult ? Subscriptions.unsubscribed() : null;
            }
            Subscriber<T> subscriber = new Subscriber<T>() {

                @Override
                public void onNext(T t) {
                    action.call(t);
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    Log.e(TAG, "Observable error", e);
                    Log.e(TAG, "Subscribed from", null);
                }
            };

            SubscriptionRecord<T> rec = createRecord(observable, subscriber);
            Subscription subscription = subscribeAndTrack(observable, subscriber, rec);
            // The handle reads rec.subscription when it is called, so after a pause and resume it
            // cancels the replayed subscription rather than the first one. Removing rec keeps
            // onResume from bringing the subscription back.
            return withResult ? Subscriptions.create(() -> {
                Subscription current = rec.subscription;
                if (current != null && !current.isUnsubscribed()) {
                    current.unsubscribe();
                }
                releaseSubscription(current, rec);
            }) : null;
        }
    }

    /**
     * Callers already hold lock; Java monitors are reentrant, so taking it again here is harmless.
     */
    private <T> SubscriptionRecord<T> createRecord(Observable<T> observable, Subscriber<? super T> subscriber) {
        final SubscriptionRecord<T> rec = new SubscriptionRecord<>(observable, subscriber);
        synchronized (lock) {
            records.add(rec);
        }
        return rec;
    }

    /**
     * Subscribes a wrapper that forwards every event to observer. On completion or error it first
     * releases the subscription and its record, then passes the terminal event on. The wrapper
     * logs errors itself before forwarding them.
     */
    public <T> Subscription subscribeAndTrack(Observable<T> observable, Observer<? super T> observer, SubscriptionRecord<T> record) {
        // The reference is filled only after subscribe returns. A source that terminates
        // synchronously therefore releases with a null subscription, which removes the record but
        // leaves composite alone. Its ref.set(null) is then overwritten by the returned value.
        final AtomicReference<Subscription> ref = new AtomicReference<> (null);
        ref.set(observable.subscribe(new Subscriber<T>() {
            @Override
            public void onCompleted() {
                releaseFromCallback(SubscriptionContext.this, ref.get(), record);
                ref.set(null);
                observer.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "Observable error", e);
                releaseFromCallback(SubscriptionContext.this, ref.get(), record);
                ref.set(null);
                observer.onError(e);
            }

            @Override
            public void onNext(T t) {
                observer.onNext(t);
            }
        }));
        Subscription subscription = ref.get();
        // Updated on every call, replays from onResume included, so the record always tracks its
        // newest subscription.
        if (record != null) {
            record.subscription = subscription;
        }
        if (subscription != null) {
            trackSubscription(subscription, record);
        }
        return subscription;
    }

    /**
     * Removing a subscription from a CompositeSubscription also unsubscribes it, as RxJava's
     * CompositeSubscription.remove does. composite is read once into a local without lock, so a
     * concurrent onPause that sets it to null cannot cause a null dereference here. Removing rec
     * stops onResume from subscribing it again.
     */
    private <T> void releaseSubscription(Subscription subscription, SubscriptionRecord<T> rec) {
        CompositeSubscription composite = this.composite;
        if (composite != null && subscription != null) {
            composite.remove(subscription);
        }
        if (rec != null) {
            synchronized (lock) {
                records.remove(rec);
            }
        }
        if (isLeakTracking()) {
            synchronized (leakTraces) {
                Exception strace = subscriptionTraces.remove(subscription);
                leakTraces.remove(strace);
            }
        }
    }

    /**
     * Tracked but without a record and without a destroyed check, so a pause cancels it for good.
     */
    public <T> void subscribeObserver(Observable<T> observable, Observer<? super T> observer) {
        synchronized (lock) {
            subscribeAndTrack(observable, observer, null);
        }
    }

    /**
     * Same as subscribeSubscriber with withResult true; the caller gets a handle that releases the
     * subscription and its record.
     */
    public <T> Subscription subscribeSubscriberReturning(Observable<T> observable, Subscriber<? super T> subscriber) {
        return subscribeSubscriber(observable, subscriber, true);
    }

    /**
     * With withResult false the caller gets null, and only pause, destroy or termination ends the
     * subscription.
     */
    public <T> Subscription subscribeSubscriber(Observable<T> observable, Subscriber<? super T> subscriber, boolean withResult) {
        synchronized (lock) {
            if (destroyed) {
                return withResult ? Subscriptions.unsubscribed() : null;
            }

            SubscriptionRecord<T> rec = createRecord(observable, subscriber);
            Subscription subscription = subscribeAndTrack(observable, subscriber, rec);
            // The handle calls releaseSubscription on the latest subscription. That removes it
            // from composite, and so unsubscribes it, when a composite exists, and it always drops
            // the record.
            return withResult ? Subscriptions.create(() -> releaseSubscription(rec.subscription, rec)) : null;
        }
    }

    public <T> void subscribeSubscriberOnce(Observable<T> observable, Subscriber<? super T> subscriber) {
        subscribeSubscriber(observable, subscriber, false);
    }

    public <T> Subscription subscribeActionReturning(Observable<T> source, final Action1<? super T> action) {
        return subscribeActionMaybe(source, action, true);
    }

    public <T> void subscribeAction(Observable<T> source, final Action1<? super T> action) {
        subscribeActionMaybe(source, action, false);
    }

    /**
     * onStart and onStop do nothing; only pause, resume and destroy change state.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    /**
     * Records are kept, so everything with a record is subscribed again by the next onResume.
     * Subscriptions without a record are cancelled permanently.
     */
    @Override
    public void onPause() {
        synchronized (lock) {
            if (composite != null) {
                composite.unsubscribe();
                composite = null;
            }
        }
    }

    @Override
    public void onResume() {
        // Returning early when a composite exists makes repeated onResume calls harmless, as well
        // as onResume right after construction.
        synchronized (lock) {
            if (composite != null) {
                return;
            }
            composite = new CompositeSubscription();
            if (!records.isEmpty()) {
                // Iterates over a copy because a source that completes during subscribeAndTrack
                // removes its record from records, which would break iteration over the live list.
                for (SubscriptionRecord rec : new ArrayList<>(records)) {
                    subscribeAndTrack(rec.observable, rec.subscriber, rec);
                }
            }
        }
    }

    /**
     * Marks the context destroyed and detaches composite and records under lock, then unsubscribes
     * outside the lock, so anything that unsubscribing triggers runs without lock held.
     */
    @Override
    public void destroy() {
        CompositeSubscription sub;
        synchronized (lock) {
            destroyed = true;
            sub = composite;
            composite = null;
            // With records cleared, a later onResume has nothing to replay.
            records.clear();
        }
        if (sub != null) {
            sub.unsubscribe();
        }
        if (isLeakTracking()) {
            synchronized (leakTraces) {
                leakTraces.removeAll(subscriptionTraces.values());
                subscriptionTraces.clear();
                liveContexts.remove(this);
                leakTraces.size();
            }
        }
    }

    /**
     * Each Single variant converts with toObservable and delegates to the matching Observable
     * method, so the same record, destroy and pause rules apply.
     */
    public <T> void subscribeSingleObserver(Single<T> observable, Observer<? super T> observer) {
        subscribeObserver(observable.toObservable(), observer);
    }

    public <T> void subscribeSingleActionOnce(Single<T> observable, Action1<? super T> action) {
        subscribeActionOnce(observable.toObservable(), action);
    }

    public <T> Subscription subscribeSingleSubscriberReturning(Single<T> observable, Subscriber<? super T> subscriber) {
        return subscribeSubscriberReturning(observable.toObservable(), subscriber);
    }

    public <T> void subscribeSingleSubscriber(Single<T> observable, Subscriber<? super T> subscriber) {
        subscribeSubscriberOnce(observable.toObservable(), subscriber);
    }

    public <T> Subscription subscribeSingleActionReturning(Single<T> source, final Action1<? super T> action) {
        return subscribeActionReturning(source.toObservable(), action);
    }

    public <T> void subscribeSingleAction(Single<T> source, final Action1<? super T> action) {
        subscribeAction(source.toObservable(), action);
    }

}
