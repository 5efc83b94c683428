/*
 * Loads a derived result from the latest upstream value and keeps it refreshed. Each upstream
 * value is cached in upstreamSubject; refresh() reads it, runs the loader with retries, and
 * publishes into currentSubject, which getResults() streams. Refreshes come from a timer while the
 * activity is ready, from upstream changes while results are observed, or from direct calls, and
 * calls within the policy's timeout share one in-flight subject. activeRefresh, lastRefreshTime
 * and lock are shared by these paths, and destroy() cancels the pending refresh and drops all
 * subscriptions.
 */
package app.rx;

import android.util.Pair;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import live.hatch.exceptions.CancelledException;
import live.hatch.exceptions.NoConnectionException;

import app.presenter.ActivityGateway;
import app.presenter.DataServices;
import app.result.Result;
import app.util.NetworkUtil;
import app.util.RxUtils;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.Subscriptions;

public class RefreshableRetrieval<UT, T> implements Destroyable {

    public static final String TAG = "RefreshableRetrieval";

    public final SubscriptionContext subscriptions;

    public final RetryPolicy retryPolicy;
    public final Scheduler scheduler;
    public final DataServices reporter;
    public final String tag;
    public final boolean refreshOnChange;
    public final Action2<Throwable, String> errorCallback;

    public final Func1<UT, Observable<Result<T>>> loader;
    /**
     * Keeps the latest upstream result so a refresh can read it with take(1) without subscribing
     * to the upstream again.
     */
    public final BehaviorSubject<Result<UT>> upstreamSubject = BehaviorSubject.create();
    public final BehaviorSubject<Result<T>> currentSubject = BehaviorSubject.create();
    public final Observable<Result<T>> resultStream;

    /**
     * Start time in ms of the last refresh that began a new load. The value -1 means there was
     * none, or that it was cleared by an upstream change or resetLastRefresh(); either way the
     * next refresh() loads anew.
     */
    public final AtomicLong lastRefreshTime = new AtomicLong(-1);
    public final AtomicReference<BehaviorSubject<Result<T>>> activeRefresh = new AtomicReference<>(null);
    public final Object lock = new Object();

    public RefreshableRetrieval(final Observable<Result<UT>> upstream, Func1<UT, Observable<Result<T>>> loader, RetryPolicy retryPolicy, Scheduler scheduler, ActivityGateway activity, final DataServices reporter, final String tag, final Action2<Throwable, String> errorCallback) {
        this(upstream, loader, retryPolicy, scheduler, activity, reporter, tag, true, errorCallback);
    }

    public RefreshableRetrieval(final Observable<Result<UT>> upstream, Func1<UT, Observable<Result<T>>> loader, RetryPolicy retryPolicy, Scheduler scheduler, final ActivityGateway activity, final DataServices reporter, final String tag, final boolean refreshOnChange, final Action2<Throwable, String> errorCallback) {
        this.subscriptions = new SubscriptionContext();
        this.loader = loader;
        this.retryPolicy = retryPolicy;
        this.scheduler = scheduler;
        this.reporter = reporter;
        this.tag = tag;
        this.refreshOnChange = refreshOnChange;
        this.errorCallback = errorCallback;

        // Periodically refresh while the activity is ready.
        if (retryPolicy.getCount() > 0) {
            this.subscriptions.subscribeAction(activity.observeReady().switchMap(new Func1<Boolean, Observable<?>>() {
                @Override
                public Observable<?> call(Boolean ready) {
                    if (ready) {
                        return Observable.interval(retryPolicy.getCount(), TimeUnit.MILLISECONDS, scheduler);
                    }

                    return Observable.never();
                }
            }), new Action1<Object>() {
                @Override
                public void call(Object o) {
                    refresh();
                }
            });
        }

        final BehaviorSubject<Boolean> active = BehaviorSubject.create();
        this.resultStream = Observable.<Object>create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                active.onNext(!subscriber.isUnsubscribed());

                if (subscriber.isUnsubscribed()) {
                    return;
                }
                // Registered on the inner subscriber, so it runs when refCount disconnects after
                // the last outside subscriber leaves.
                subscriber.add(Subscriptions.create(new SubjectResetAction(active)));
                subscriber.onNext(RxUtils.NO_VALUE);
            }
        }).replay().refCount().switchMap(new Func1<Object, Observable<? extends Result<T>>>() {
            @Override
            public Observable<? extends Result<T>> call(Object o) {
                return currentSubject;
            }
        });

        // Always mirror the upstream as part of initialization
        this.subscriptions.subscribeAction(upstream, new Action1<Result<UT>>() {
            @Override
            public void call(Result<UT> result) {
                String message = "Upstream value changed: " + result;
                // Clearing the time makes the next refresh() start a load for the new value
                // instead of reusing one based on the old value.
                lastRefreshTime.set(-1);
                upstreamSubject.onNext(result);
            }
        });

        // Emits an upstream result only while active is true, and only when it differs from the
        // previous one. combineLatest stays silent until both sources have produced a value, so
        // nothing flows before the first subscriber to getResults().
        Observable<Result<UT>> offPage = Observable.combineLatest(upstream, active, new Func2<Result<UT>, Boolean, Object>() {
            @Override
            public Object call(Result<UT> t1, Boolean t2) {
                return new Pair<>(t1, t2);
            }
        }).filter(new Func1<Object, Boolean>() {
            @Override
            public Boolean call(Object o) {
                return ((Pair<?, Boolean>) o).second;
            }
        }).map(new Func1<Object, Result<UT>>() {
            @Override
            public Result<UT> call(Object o) {
                return ((Pair<Result<UT>, ?>) o).first;
            }
        }).distinctUntilChanged();

        // Here a refresh also waits for a readiness signal. combineLatest fires on either input
        // once both have emitted, so a readiness signal alone can trigger a refresh with an
        // unchanged upstream value.
        if (retryPolicy.isEnabled()) {
            // Refresh on upstream changes while observed, once the activity is ready.
            this.subscriptions.subscribeAction(Observable.combineLatest(activity.observeReady().filter(BooleanPassThroughFunc.INSTANCE), offPage, new Func2<Boolean, Result<UT>, Object>() {
                @Override
                public Object call(Boolean ready, Result<UT> t2) {
                    return RxUtils.NO_VALUE;
                }
            }), new Action1<Object>() {
                @Override
                public void call(Object o) {
                    refresh();
                }
            });
        } else {
            // Refresh on upstream changes while observed.
            this.subscriptions.subscribeAction(offPage, new Action1<Result<UT>>() {
                @Override
                public void call(Result<UT> value) {
                    refresh();
                }
            });
        }
    }

    public Observable<Result<T>> getResults() {
        return resultStream;
    }

    @Override
    public void destroy() {
        // Completing the in-flight subject with a CancelledException result lets callers waiting
        // on its take(1) finish. The lock on the subject pairs with the hasCompleted() check in
        // refresh().
        BehaviorSubject<Result<T>> subject = activeRefresh.get();
        if (subject != null) {
            synchronized (subject) {
                subject.onNext(new Result<T>(new CancelledException(), true));
                subject.onCompleted();
            }
        }
        this.subscriptions.destroy();
    }

    public void resetLastRefresh() {
        this.lastRefreshTime.set(-1);
    }

    public Observable<Result<T>> refresh() {
        long lastRefresh = this.lastRefreshTime.get();
        long now = System.currentTimeMillis();
        // Example with a timeout of 30000: a last start at 1000 and now at 20000 gives 19000 <
        // 30000, so the existing subject is reused. At -1, canUpdate is false and compareAndSet
        // claims the slot. If compareAndSet fails, another thread has just claimed it, so this
        // call joins that load. If no subject exists yet, control falls through to a new load.
        boolean canUpdate = lastRefresh > 0 && now - lastRefresh < this.retryPolicy.getTimeout();
        if (canUpdate || !lastRefreshTime.compareAndSet(lastRefresh, now)) {
            BehaviorSubject<Result<T>> subject = activeRefresh.get();
            if (subject != null) {
                return subject.take(1);
            }
        }
        final Observable<Result<T>> source = createSource();
        final BehaviorSubject<Result<T>> subject = BehaviorSubject.create();
        activeRefresh.set(subject);
        this.subscriptions.subscribeSubscriberOnce(source, new Subscriber<Result<T>>() {
            @Override
            public void onCompleted() {
                // do nothing.
            }

            @Override
            public void onError(Throwable e) {
                // Errors reach only this refresh's callers; currentSubject, and so getResults(),
                // is left unchanged.
                subject.onNext(new Result<T>(e, true));
            }

            @Override
            public void onNext(Result<T> result) {
                boolean pass = true;

                synchronized (lock) {
                    // An error result without data does not blank out earlier data. If the last
                    // published result held data, that data is republished with the new error and
                    // this result's fresh flag.
                    if (result.getData() == null && result.getError() != null && currentSubject.hasValue()) {
                        Result<T> last = currentSubject.getValue();
                        if (last.getData() != null) {
                            pass = false;
                            currentSubject.onNext(new Result<T>(last.getData(), result.getError(), result.getFresh()));
                        }
                    }

                    if (pass) {
                        currentSubject.onNext(result);
                    }
                }

                synchronized (subject) {
                    // destroy() may already have completed this subject with a cancellation
                    // result, and this check keeps that as the final value.
                    if (!subject.hasCompleted()) {
                        subject.onNext(result);
                    }
                }
            }
        });

        // take(1) gives each caller only the first result of this load, and because the subject is
        // a BehaviorSubject, callers that subscribe late still receive it.
        return subject.take(1);
    }

    private Observable<Result<T>> createSource() {
        final AtomicInteger attempts = new AtomicInteger(0);

        // Reads the single cached upstream value on the scheduler, waiting if none has arrived
        // yet. Without data, the upstream's error and fresh flag become the result and the loader
        // is not called. The final take(1) ends the source after its first result.
        return this.upstreamSubject.take(1).subscribeOn(this.scheduler).switchMap(new Func1<Result<UT>, Observable<? extends Result<T>>>() {
            @Override
            public Observable<? extends Result<T>> call(final Result<UT> upstream) {
                if (upstream.hasDataValue()) {
                    return retryingLoad(attempts, upstream);
                } else {
                    return Observable.just(new Result<T>(upstream.getError(), upstream.getFresh()));
                }
            }

        }).take(1);
    }

    private Observable<Result<T>> retryingLoad(final AtomicInteger attempts, final Result<UT> upstream) {
        return loader.call(upstream.getData())
            .subscribeOn(this.scheduler)
            .doOnNext(new Action1<Result<T>>() {
                @Override
                public void call(Result<T> value) {
                    String message = tag + " value data: " + value;
                }
            }).compose(Result.<T>getOrThrow())
            .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                @Override
                public Observable<?> call(Observable<? extends Throwable> errors) {
                    return errors.flatMap(new Func1<Throwable, Observable<?>>() {
                        @Override
                        public Observable<?> call(Throwable e) {
                            // No-connection errors and HTTP 404 fail at once and are never
                            // retried.
                            if (e instanceof NoConnectionException || NetworkUtil.hasHttpCode(e, 404)) {
                                return Observable.error(e);
                            }
                            RetryPolicy localRetry = findRetryPolicy(e);
                            if (localRetry == null) {
                                return Observable.error(e);
                            }
                            // getMaxDelay() acts as the attempt cap and getMinDelay() as the wait
                            // in ms. With a cap of 3, the first two errors retry after the wait
                            // and the third fails, so the loader runs at most three times per
                            // refresh.
                            if (attempts.incrementAndGet() < localRetry.getMaxDelay()) {
                                return Observable.timer(localRetry.getMinDelay(), TimeUnit.MILLISECONDS, scheduler).map(new Func1<Object, Object>() {
                                    @Override
                                    public Object call(Object o) {
                                        return null;
                                    }
                                });
                            }
                            return Observable.error(e);
                        }
                    });
                }
            }, scheduler)
            .doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    errorCallback.call(throwable, tag);
                }
            })
            .compose(Result.<T>materializeResults(true));
    }

    public void publish(Result<T> result) {
        // Holding lock keeps this write from interleaving with the read-then-write merge in
        // refresh()'s onNext.
        synchronized (this.lock) {
            this.currentSubject.onNext(result);
        }
    }

    private RetryPolicy findRetryPolicy(Throwable throwable) {
        // When the policy has its own error handler, that handler picks the retry policy for each
        // error, and a null answer stops retrying. Otherwise only errors with an IO cause are
        // retried, under this instance's policy.
        if (this.retryPolicy.getErrorHandler() != null) {
            return this.retryPolicy.getErrorHandler().call(throwable);
        }

        return NetworkUtil.hasIoCause(throwable) ? this.retryPolicy : null;
    }
}
