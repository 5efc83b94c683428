/*
 * Holds the latest Result in a BehaviorSubject, keeps it fed from a live source, and pauses that
 * feed while local refreshes and updates run. The constructor subscribes source into the subject
 * at once. refresh and updateWith call acquire, which counts the operation and cuts the source
 * subscription so the source cannot overwrite values pushed locally. Each operation then calls
 * release once, and the last release resubscribes to source. lock guards activeCount, generation,
 * subscription and local pushes to the subject; generation lets a release discard a subscription
 * that a concurrent acquire has made stale.
 */
package app.result;

import app.rx.Destroyable;
import app.rx.SubscriptionContext;
import app.util.RxUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

public class UpdateableStore<T> implements Destroyable {
    public static final String TAG = "Updateable";

    /**
     * Long-lived feed, subscribed in the constructor and again after each last release.
     */
    public final Observable<Result<T>> source;
    /**
     * Called once per refresh to build a one-off load whose results are written into the subject.
     */
    public final Func0<Observable<Result<T>>> sourceFactory;
    /**
     * Holds the current value for asObservable subscribers and for the transformer in updateWith.
     */
    public final BehaviorSubject<Result<T>> subject;
    /**
     * Invoked with the transformed result for each item the update observable emits.
     */
    public final Action1<Result<T>> updateAction;

    public final Object lock = new Object();
    public final SubscriptionContext subscriptions = new SubscriptionContext();
    public Subscription subscription = null;
    /**
     * Number of operations acquired but not yet released; the source feed runs only while this is
     * zero.
     */
    public int activeCount = 0;
    /**
     * Bumped on every acquire, every unsubscribe and on the last release, so release can tell whether its new
     * subscription is already outdated.
     */
    public int generation = 0;

    public UpdateableStore(Observable<Result<T>> source, Func0<Observable<Result<T>>> sourceFactory, Action1<Result<T>> updateAction, Result<T> initialValue) {
        this(source, sourceFactory, updateAction, initialValue, true);
    }

    public UpdateableStore(Observable<Result<T>> source, Func0<Observable<Result<T>>> sourceFactory, Action1<Result<T>> updateAction) {
        this(source, sourceFactory, updateAction, null, false);
    }

    public UpdateableStore(Observable<Result<T>> source, Func0<Observable<Result<T>>> sourceFactory, Action1<Result<T>> updateAction, Result<T> initialValue, boolean useInitialValue) {
        this.source = source;
        this.sourceFactory = sourceFactory;
        this.updateAction = updateAction;
        // The constructors differ only here: the four-argument one seeds the subject with
        // initialValue, the three-argument one leaves it empty.
        this.subject = useInitialValue ? BehaviorSubject.create(initialValue) : BehaviorSubject.create();
        this.subscription = source.subscribe(subject);
    }


    private void release() {
        boolean needSubscribe;
        int myGen;
        synchronized (lock) {
            // Only the release that brings the count to zero or below restores the feed; any
            // remaining subscription is cut and generation bumped first.
            if (--activeCount <= 0) {
                unsubscribeSource();
                myGen = ++generation;
                needSubscribe = true;
            } else {
                myGen = -1;
                needSubscribe = false;
            }
        }
        if (needSubscribe) {
            //Restore subscription
            final Subscription sourceSubscription = source.subscribe(subject);
            synchronized (lock) {
                if (myGen == generation) {
                    //Source was not released in the meantime, no changes were made. Using subscription
                    subscription = sourceSubscription;
                } else {
                    //Source was released in the meantime. Throwing away subscription.
                    sourceSubscription.unsubscribe();
                }
            }
        }
    }

    /**
     * Releases once, when the operation terminates or is unsubscribed (a take(1) downstream
     * unsubscribes it before it terminates).
     */
    private <R> Observable<R> releaseOnce(Observable<R> operation) {
        // Keeps release from running twice when both termination and unsubscription fire for the
        // same operation.
        final AtomicBoolean released = new AtomicBoolean();
        final Action0 once = () -> {
            if (released.compareAndSet(false, true)) {
                release();
            }
        };
        // Each call pairs with one earlier acquire; release runs at most once per returned
        // observable, and only after it has been subscribed.
        return operation.doOnTerminate(once).doOnUnsubscribe(once);
    }

    private void acquire() {
        synchronized (lock) {
            activeCount++;
            // Cutting the feed keeps source items from overwriting values that the operation
            // pushes into the subject.
            unsubscribeSource();
            // Bumped even when no subscription was cut, so a release that is still resubscribing
            // outside the lock sees a changed generation.
            generation++;
        }
    }

    private void unsubscribeSource() {
        synchronized (lock) {
            if (subscription != null) {
                subscription.unsubscribe();
                subscription = null;
                generation++;
            }
        }
    }

    public Observable<Result<T>> asObservable() {
        // serialize makes emissions from the source and from local onNext calls reach subscribers
        // one at a time.
        return subject.serialize();
    }

    @Override
    public void destroy() {
        subscriptions.destroy();
        // Acquiring without a matching release keeps activeCount above zero, so releases by
        // operations already running never restore the source feed.
        acquire();
    }

    public Observable<Result<T>> refresh() {
        synchronized (lock) {
            // acquire runs when refresh is called, not when the returned observable is subscribed.
            acquire();
            // Release runs once, when the refresh observable terminates or is unsubscribed.
            return releaseOnce(sourceFactory.call().doOnNext(result -> {
                // Results without data, such as errors, are not written to the subject, so
                // subscribers keep the last value; the refresh caller still receives them.
                if (result.getData() != null) {
                    synchronized (lock) {
                        subject.onNext(result);
                    }
                }
            }));
        }
    }

    public Observable<?> updateWith(Func1<Result<T>, Result<T>> transformer, Func1<Result<T>, Observable<?>> update) {
        synchronized (lock) {
            acquire();
            // The transformer sees the subject's current value, which is null if nothing has been
            // emitted yet.
            final Result<T> transformedResult = transformer.call(subject.getValue());

            // A null from the transformer cancels the update: nothing is pushed and the acquire is
            // undone at once.
            if (transformedResult == null) {
                release();
                return Observable.just(new Object());
            }

            // Subscribers see the transformed value right away, before the update runs.
            subject.onNext(transformedResult);
            if (update == null) {
                release();
                // With no update there is nothing to wait for, so the feed is released before
                // returning.
                return Observable.just(RxUtils.NO_VALUE);
            } else {
                return releaseOnce(update.call(transformedResult)
                        .doOnNext(nothing -> {
                            // updateAction runs once per item the update emits, always with the
                            // transformed result rather than the emitted item.
                            updateAction.call(transformedResult);
                        }));
            }
        }
    }

}
