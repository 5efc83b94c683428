/*
 * RxJava 1 helpers: no-op and sentinel constants, Observable transformers, retry policies, Result
 * combination, a ref-counted shared-operation factory and two custom operators. Many transformers
 * use the sliding window from buffer(2, 1). That window emits [a,b], [b,c] and so on, plus a
 * trailing one-element list on completion, which each helper either filters out or uses
 * deliberately. Several transformers keep a counter or a last value captured when the transformer
 * is created, so everything composed with the same transformer instance shares that state.
 */
package app.util;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.paging.PartialList2;
import app.refcount.RefCountContext;
import app.result.Result;
import app.rx.Destroyable;
import app.rx.DestructionContext;
import app.rx.ResumableComponent;
import app.rx.SubscriptionContext;

import rx.Observable;
import rx.Scheduler;
import rx.Single;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.Func3;
import rx.functions.Func4;
import rx.functions.Func5;
import rx.functions.Func6;
import rx.functions.Func7;
import rx.schedulers.Timestamped;
import rx.subscriptions.Subscriptions;

public class RxUtils {
    /**
     * These no-ops ignore their arguments, which is why noopAction1 and noopAction2 can hand out
     * one shared instance under any generic type.
     */
    public static final Action0 NOOP_ACTION0 = () -> {};
    public static final Action1<Object> NOOP_ACTION1 = o -> {};
    public static final Action2<Object, Object> NOOP_ACTION2 = (o, o2) -> {};

    /**
     * A marker object compared by identity; the sentinel observables, singles and functions below
     * all produce it.
     */
    public static final Object NO_VALUE = new Object();

    public static final Observable<?> SENTINEL_OBSERVABLE =
            Observable.just(NO_VALUE);
    public static final Single<?> SENTINEL_SINGLE =
            Single.just(NO_VALUE);

    public static final Func1<Object, Object> SENTINEL_FUNC1 =
            o -> NO_VALUE;
    public static final Func2<Object, Object, Object> SENTINEL_FUNC2 =
            (a, b) -> NO_VALUE;
    public static final Func3<Object, Object, Object, Object> SENTINEL_FUNC3 =
            (a, b, c) -> NO_VALUE;
    public static final Func4<Object, Object, Object, Object, Object> SENTINEL_FUNC4 =
            (a, b, c, d) -> NO_VALUE;
    public static final Func5<Object, Object, Object, Object, Object, Object> SENTINEL_FUNC5 =
            (a, b, c, d, e) -> NO_VALUE;
    public static final Func6<Object, Object, Object, Object, Object, Object, Object>
            SENTINEL_FUNC6 = (a, b, c, d, e, f) -> NO_VALUE;
    public static final Func7<Object, Object, Object, Object, Object, Object, Object, Object>
            SENTINEL_FUNC7 = (a, b, c, d, e, f, g) -> NO_VALUE;
    /**
     * Gives every createOperationObservable subscription a unique request id, starting at 1.
     */
    public static AtomicInteger requestIdCounter = new AtomicInteger(1);

    /**
     * Blocks the calling thread until the transformed stream completes, then returns all of its
     * items in one list. An empty input gives an empty list, and an error from the stream is
     * rethrown from toBlocking.
     */
    public static <T, R> List<R> collectBlocking(Iterable<T> data,
                                                 Func1<Observable<T>, Observable<R>> fn) {
        return fn.call(Observable.from(data))
                .toList()
                .toBlocking()
                .single();
    }

    public static <T, R> PartialList2<R> transformPipeline(PartialList2<T> pl,
                                                      Func1<Observable<T>, Observable<R>> fn) {
        return pl.transform(fn);
    }

    /**
     * Stamps each value using TimestampOperator, whose times are monotonic milliseconds rather
     * than wall-clock time.
     */
    public static <T> Observable.Transformer<T, Timestamped<T>> timestamp() {
        return o -> o.lift(new TimestampOperator<>());
    }

    public static <T> Observable.Transformer<T, T> emitAfterDelay(long delayMillis) {
        // The null prepended by startWith starts a timer that emits null after delayMillis. Any
        // upstream value switches to that value and cancels a pending timer, so the null only
        // arrives if nothing came first. An upstream null also restarts the timer.
        return o -> o.startWith((T) null).switchMap(t -> {
            if (t == null) {
                return Observable.timer(delayMillis, TimeUnit.MILLISECONDS).map(dummy -> null);
            } else {
                return Observable.just(t);
            }
        });
    }

    public static <T> Observable.Transformer<T, T> retryWithDelay(int delayMillis,
                                                                  int maxAttempts,
                                                                  String where,
                                                                  Func1<Throwable, Boolean> shouldRetry) {
        // Created once per retryWithDelay call and never reset. Every observable composed with the
        // returned transformer, and every resubscription, counts against the same total.
        AtomicInteger numFailures = new AtomicInteger();
        return o -> o.retryWhen(tob -> tob.flatMap(t -> {
            // An error that shouldRetry rejects is passed on at once, without using up an attempt.
            if (!shouldRetry.call(t)) {
                String message = "Cannot retry " + t + " for " + where;
                return Observable.error(t);
            } else if (numFailures.getAndIncrement() < maxAttempts) {
                return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
            }
            return Observable.error(t);
        }));
    }

    /**
     * Retries on failed Result values rather than on stream errors. The caller supplies
     * attemptsMade, so it can be shared with other code or inspected there.
     */
    public static <T> Observable.Transformer<Result<T>, Result<T>> retryOnError(
            int delayMillis,
            int maxAttempts,
            AtomicInteger attemptsMade,
            Action0 attempt,
            Func1<Throwable, Boolean> shouldRetry,
            Scheduler scheduler,
            String where) {
        return observable -> observable.flatMap(result -> {
            // A null or successful result resets the attempt count, so later failures get the full
            // number of retries again.
            if (result == null || result.hasDataValue()) {
                attemptsMade.set(0);
                return Observable.just(result);
            } else if (!shouldRetry.call(result.getError())) {
                return Observable.just(result);
            } else if (attemptsMade.getAndIncrement() < maxAttempts) {
                // A retryable failure within the limit is swallowed. After the delay on the given
                // scheduler, attempt is called and never() emits nothing. The retry's outcome must
                // therefore reach this transformer as a new upstream Result.
                return Observable
                        .timer(delayMillis, TimeUnit.MILLISECONDS, scheduler)
                        .switchMap(dummy -> {
                            attempt.call();
                            return Observable.never();
                        });
            }
            // Once attempts run out, the failed result is passed downstream.
            return Observable.just(result);
        });
    }

    public static void runOnSubscriber(DestructionContext s, Scheduler scheduler, Action0 action) {
        runOnScheduler(
                s.getRegistry(),
                scheduler,
                action);
    }

    public static void runOnScheduler(SubscriptionContext r,
                                      Scheduler scheduler,
                                      Action0 action) {
        // Subscribes on the given scheduler, so action runs on that scheduler's thread under the
        // context's subscription handling.
        r.subscribeActionOnce(
                Observable.just(NO_VALUE).subscribeOn(scheduler),
                o -> action.call());
    }

    public static Observable<?> concatAll(Iterable<Observable<?>> observables) {
        // Subscribes to each source only after the previous one completes. It then emits a single
        // list of all their items once the last source completes.
        return Observable.from(observables).concatMap(a -> a).toList();
    }

    public static <T> Observable.Transformer<T, T> filterConsecutivePairs(
            Func2<T, T, Boolean> filter
    ) {
        // Emits the later element of each adjacent pair that filter accepts; the first element is
        // never emitted. For example, 1, 3, 2 with filter (a, b) -> b > a emits only 3, and the
        // trailing one-element window is dropped.
        return o -> o.buffer(2, 1)
                .filter(l -> l.size() == 2 && filter.call(l.get(0), l.get(1)))
                .map(l -> l.get(1));
    }

    public static <T> Observable.Transformer<T, T> distinctUntilChangedIdentity() {
        // The last value is captured once per transformer, so it is shared by all streams composed
        // with this instance.
        AtomicReference<T> ref = new AtomicReference<>();
        return o -> o.filter(t -> {
            T previous = ref.get();
            // Uses reference identity rather than equals. A null is never treated as a repeat: it
            // passes and clears the stored value, so the next value also passes.
            if (previous != null && t == previous) {
                return false;
            } else {
                ref.set(t);
                return true;
            }
        });
    }

    public static <T extends ResumableComponent> Observable.Transformer<T, T> releaseOnDestroy(
            DestructionContext c) {
        return o -> o.lift(new DestroyOnNextOperator<>(c));
    }

    public static Observable.Transformer<Integer, Integer> movingAverage(int size) {
        return o -> o.buffer(size, 1).map(l -> {
            int sum = 0;
            for (int i : l) sum += i;
            // Integer division truncates. With size 3, inputs 1, 2, 4 give (1+2+4)/3 = 2. On
            // completion the shorter trailing windows [2,4] and [4] still emit 3 and 4.
            return sum / l.size();
        });
    }

    /**
     * Subscribers share one upstream subscription while any remain and first receive the latest
     * value. When the last subscriber unsubscribes, the upstream is unsubscribed too.
     */
    public static <T> Observable.Transformer<T, T> replayLatest() {
        return o -> o.replay(1).refCount();
    }

    /**
     * Pairs each value with the milliseconds since the previous one. Value a at 100 then b at 250
     * gives (b, 150), or (a, 150) when reverse is true. The first value alone produces nothing.
     */
    public static <T> Observable.Transformer<T, Pair<T, Long>> timedDelta(boolean reverse) {
        return o -> o
                .compose(timestamp())
                .buffer(2, 1)
                .filter(l -> l.size() == 2)
                .map(l -> new Pair<>(
                        l.get(!reverse ? 1 : 0).getValue(),
                        l.get(1).getTimestampMillis() - l.get(0).getTimestampMillis()));
    }

    /**
     * A null item turns into an onError with a NullPointerException instead of reaching
     * downstream.
     */
    public static <T> Observable<T> requireNonNull(Observable<T> o) {
        return o.map(t -> {
            if (t == null) {
                throw new NullPointerException("Observed value is null");
            }
            return t;
        });
    }

    /**
     * Expects every array element to be a Result. The first non-null error is kept, fresh is true
     * only if every result is fresh, and non-null data is collected in order. For example, data x,
     * null, z with errors null, E, F gives [x, z], error E.
     */
    public static <T> Result<List<T>> combineResults(Object[] r) {
        List<T> data = new ArrayList<>(r.length);
        boolean fresh = true;
        Throwable error = null;
        for (Object obj : r) {
            app.result.Result<T> result = (app.result.Result<T>) obj;
            if (error == null) error = result.getError();
            // The non-short-circuit & calls getFresh on every result.
            fresh = fresh & result.getFresh();
            T t = result.getData();
            if (t != null) {
                data = new ArrayList<>(data);
                data.add(t);
            }
        }

        return new Result<>(data, error, fresh);
    }

    /**
     * combineLatest emits nothing until every source has emitted once. After that, each emission
     * from any source recombines the latest Result of all sources.
     */
    public static <T> Observable<Result<List<T>>> combineAll(
            Iterable<Observable<Result<T>>> sources) {
        return Observable.combineLatest(
                sources,
                RxUtils::combineResults);
    }

    public static Observable<?> sentinelObservable() {
        return SENTINEL_OBSERVABLE;
    }

    public static Single<?> sentinelSingle() {
        return SENTINEL_SINGLE;
    }

    public static <T> Observable.Transformer<T, List<T>> previousOrEmpty() {
        // Emits the previous and current values as a list, with a single-element list for the
        // first value. For example, a, b gives [a], [a,b] and then [b] on completion. An empty
        // upstream gives one empty list, and an upstream null is treated like the start marker.
        return o -> o.startWith((T) null)
                .buffer(2, 1)
                .map(l -> {
                    if (l.get(0) == null) {
                        if (l.size() == 2) {
                            l = Collections.singletonList(l.get(1));
                        } else {
                            l = Collections.emptyList();
                        }
                    }
                    return l;
                });
    }

    public static <T> Observable.Transformer<T, List<T>> consecutivePairs() {
        // Emits [null, first], then [prev, cur] for each later value, then [last] on completion.
        return o -> o.startWith((T) null).buffer(2, 1);
    }

    public static <T> Observable.Transformer<T, T> debounceWhen(Func1<T, Boolean> select,
                                                                long delayDuration,
                                                                TimeUnit unit,
                                                                Scheduler scheduler) {
        // Selected values are held for the delay and dropped if another value arrives first. Other
        // values get an empty selector, whose immediate completion releases them without delay.
        return o -> o.debounce(t ->
                select.call(t) ? Observable.timer(delayDuration, unit, scheduler) : Observable.empty());
    }

    /**
     * Values, errors and completion pass through unchanged; toString is called once for each
     * value.
     */
    public static <T> Observable.Transformer<T, T> debugLog(String name, Func1<T, Object> toString) {
        return o -> {
            String prefix = "DebugObservable: " + name;
            String suffix = " (instance: " + o.hashCode() + ")";
            return o
                    .doOnNext(t -> {
                        String message = " Value: " + toString.call(t) + suffix;
                    })
                    .doOnError(t -> {
                        String message = " Error: " + t + suffix;
                    })
                    .doOnCompleted(() -> {});
        };
    }

    public static <T> Action1<T> noopAction1() {
        return (Action1<T>) NOOP_ACTION1;
    }

    public static <T, T2> Action2<T, T2> noopAction2() {
        return (Action2<T, T2>) NOOP_ACTION2;
    }

    /**
     * Emits each value immediately and calls next with the previous value when its successor
     * arrives. It calls next with the last value on completion. For example, a then b emits a,
     * calls next(a), emits b, and calls next(b) at completion.
     */
    public static <T> Observable.Transformer<T, T> onNextPrevious(Action1<T> next) {
        return o -> o.startWith((T) null)
                .buffer(2, 1)
                .doOnNext(values -> {
                    T previous = values.get(0);
                    if (previous != null) next.call(previous);
                })
                .filter(values -> values.size() == 2)
                .map(values -> values.get(1));
    }

    /**
     * Unwraps only RuntimeException wrappers, stopping at a checked exception or at the end of the
     * chain. For example, RuntimeException(IOException) yields the IOException.
     */
    public static Throwable rootCause(Throwable t) {
        while (t instanceof RuntimeException && t.getCause() != null) t = t.getCause();
        return t;
    }

    public static <T> Observable.Transformer<List<T>, List<T>> newItemsOnly(boolean emptyOnInit) {
        // Compares each list with the one before it using equals. [a] followed by [a,b] emits [b];
        // the first list emits nothing, and empty differences are dropped.
        return pairwiseListCombine((prev, now) -> {
            // With emptyOnInit, a list that follows an empty list produces nothing, so the initial
            // fill is not reported as new.
            if (emptyOnInit && prev.isEmpty()) {
                return new ArrayList<>(0);
            }
            List<T> ret = new ArrayList<>(now);
            ret.removeAll(prev);
            return ret;
        });
    }

    /**
     * Returns the first throwable in the cause chain, starting at t itself, that is an instance of
     * type, or null if none is.
     */
    public static <T extends Throwable> T castCause(Throwable t, Class<T> type) {
        while (!type.isInstance(t)) {
            if (t.getCause() != null) {
                t = t.getCause();
            } else {
                return null;
            }
        }
        return (T) t;
    }

    public static Observable.Transformer<Integer, Integer> deltaOfInts() {
        // Emits the difference of adjacent values, so 3, 5, 4 gives 2 and -1. The trailing
        // one-element window on completion gives 0.
        return o -> o.buffer(2, 1).map(pair -> pair.size() == 2 ? pair.get(1) - pair.get(0) : 0);
    }

    public static <T> Observable.Transformer<List<T>, List<T>>
        pairwiseListCombine(Func2<List<T>, List<T>, List<T>> combine) {
        // onBackpressureLatest can drop lists when downstream is slow, so combine may compare
        // lists that were not adjacent upstream. Results that are empty are filtered out.
        return o -> o.onBackpressureLatest()
                .buffer(2, 1)
                .filter(l -> l.size() == 2)
                .map(values -> combine.call(values.get(0), values.get(1)))
                .filter(l -> !l.isEmpty());
    }

    // Shares one operation per key; the operation is destroyed once the last subscriber releases it
    public static <KeyType, OperationType extends Destroyable, ValueType> Observable<ValueType>
        createOperationObservable(final KeyType key,
                                  final Func0<Pair<OperationType, Observable<ValueType>>> createOperation,
                                  final Action2<KeyType, Pair<OperationType, Observable<ValueType>>> operationCreated,
                                  final RefCountContext<KeyType, Pair<OperationType, Observable<?>>> refCounts) {
        return Observable.<Observable<ValueType>>create(subscriber -> {
            // Returning before getOrCreate ensures no reference is taken without a matching
            // release.
            if (subscriber.isUnsubscribed()) return;

            // The id is passed to both getOrCreate and release, so the ref count can pair the
            // acquire with its release.
            final String requestId = String.valueOf(requestIdCounter.getAndIncrement());
            // Raw casts bridge Observable<ValueType> to the Observable<?> that refCounts stores.
            Pair<OperationType, Observable<ValueType>> operation =
                    refCounts.getOrCreate(
                            key,
                            (Func0) createOperation,
                            (Action2) operationCreated,
                            requestId,
                            null);
            // Release runs when this subscriber is unsubscribed. Its callback destroys the
            // operation's Destroyable, skipping a null one.
            subscriber.add(Subscriptions.create(() -> refCounts.release(
                    key,
                    entry -> {
                        Destroyable value = entry.first;
                        if (value != null) {
                            value.destroy();
                        }
                    },
                    requestId
            )));

            // Emits the shared observable once and completes; switchMap then subscribes to it, so
            // downstream receives the operation's values.
            subscriber.onNext(operation.second);
            subscriber.onCompleted();
        }).switchMap(observable -> observable);
    }

    public static <T> Observable.Transformer<List<T>, List<T>> removedItemsOnly() {
        return pairwiseListCombine((prev, now) -> {
            List<T> ret = new ArrayList<>(prev);
            ret.removeAll(now);
            return ret;
        });
    }

    /**
     * Keeps only the newest emitted component alive. Each new value destroys and unregisters the
     * previous one, then registers itself with the DestructionContext. An error destroys the
     * current component, while completion leaves the last one registered. lock and current belong
     * to the operator, so all subscribers of one lifted observable share them.
     */
    public static class DestroyOnNextOperator<T extends ResumableComponent>
            implements Observable.Operator<T, T> {
        public final DestructionContext store;
        public final Object lock = new Object();
        public T current = null;

        public DestroyOnNextOperator(DestructionContext store) {
            this.store = store;
        }

        private void destroyCurrent() {
            // Java monitors are reentrant, so this also works when onNext already holds lock.
            synchronized (lock) {
                if (current != null) {
                    store.removeListener(current);
                    current.destroy();
                    current = null;
                }
            }
        }

        @Override
        public Subscriber<? super T> call(Subscriber<? super T> subscriber) {
            return new Subscriber<T>(subscriber) {
                @Override
                public void onNext(T t) {
                    // Holding lock across the destroy and the registration makes the swap atomic
                    // with respect to destroyCurrent on other threads.
                    synchronized (lock) {
                        destroyCurrent();
                        store.addListenerSynced(t);
                        current = t;
                    }
                    // Downstream delivery happens outside the lock, so slow downstream work does
                    // not hold it.
                    subscriber.onNext(t);
                }

                @Override
                public void onCompleted() {
                    subscriber.onCompleted();
                }

                @Override
                public void onError(Throwable e) {
                    destroyCurrent();
                    subscriber.onError(e);
                }
            };
        }
    }

    public static class TimestampOperator<T> implements Observable.Operator<Timestamped<T>, T> {
        @Override
        public Subscriber<? super T> call(Subscriber<? super Timestamped<T>> subscriber) {
            // Passing the downstream subscriber to the constructor shares its subscription list,
            // so unsubscribing downstream also unsubscribes upstream.
            return new Subscriber<T>(subscriber) {
                @Override
                public void onCompleted() {
                    subscriber.onCompleted();
                }

                @Override
                public void onError(Throwable t) {
                    subscriber.onError(t);
                }

                @Override
                public void onNext(T value) {
                    // Dividing nanoTime by 1,000,000 gives monotonic milliseconds. Differences
                    // between stamps are meaningful, but a single stamp is not a date.
                    subscriber.onNext(
                            new Timestamped<>(System.nanoTime() / 1000000, value));
                }
            };
        }
    }
}
