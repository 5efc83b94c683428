/*
 * Result source that shows persisted data first and then network results. The constructor
 * subscribes, through its own SubscriptionContext, to one persisted result and to the results of a
 * RefreshableRetrieval built from the invalidations and fetchFunction; both feed one
 * BehaviorSubject that observe returns, so a new subscriber gets the latest result. invalidate,
 * refresh and setValue all go through the retrieval object.
 */
package app.rx;

import app.presenter.ActivityGateway;
import app.presenter.DataServices;
import app.result.Result;
import app.result.ResultSource;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;

public class NetworkResource<UT, T> implements ResultSource<T> {

    public final SubscriptionContext subscriptions = new SubscriptionContext();
    public final rx.subjects.BehaviorSubject<Result<T>> resultSubject = rx.subjects.BehaviorSubject.create();
    public final Object lock = new Object();
    public final RefreshableRetrieval<UT, T> fetcher;
    public final Func1<UT, Observable<Result<T>>> fetchFunction;
    public final String name;

    public NetworkResource(Func0<Observable<Result<T>>> persistedDataFactory,
            Observable<Result<UT>> invalidations,
            Func1<UT, Observable<Result<T>>> fetchFunction,
            RetryPolicy policy,
            Scheduler pub,
            ActivityGateway gateway,
            DataServices services,
            String name,
            boolean sendStats,
            Action2<Throwable, String> errorTracker) {

        this.fetchFunction = fetchFunction;
        this.name = name;

        // Only the first persisted item is used, and a load error is swallowed by EmptyOnError so
        // it just yields nothing.
        subscriptions.subscribeAction(
                persistedDataFactory.call().onErrorResumeNext((Func1<Throwable, Observable<Result<T>>>) EmptyOnError.INSTANCE).take(1)
                , r -> {
                    synchronized (lock) {
                        // Stored data is marked not fresh and published only if nothing has been
                        // published yet and it carries no error, so a network result that arrived
                        // first is never replaced by older stored data. The shared lock keeps this
                        // check and publish atomic against the network path.
                        r.setFresh(false);
                        if (resultSubject.getValue() == null && r.getError() == null) {
                            resultSubject.onNext(r);
                        }
                    }
                })
        ;

        fetcher = new RefreshableRetrieval<UT, T>(
                invalidations,
                a -> fetch(a),
                policy,
                pub,
                gateway,
                services,
                "network: " + name,
                sendStats,
                errorTracker);

        // Every retrieval result is published unconditionally, replacing whatever the persisted
        // load put there.
        subscriptions.subscribeAction(fetcher.getResults(), r -> {
            synchronized (lock) {
                resultSubject.onNext(r);
            }
        });
    }

    private Observable<Result<T>> fetch(UT params) {
        return fetchFunction.call(params);
    }

    @Override
    public Observable<Result<T>> observe() {
        return resultSubject;
    }

    @Override
    public void destroy() {
        // Destroys the retrieval first, then the subscriptions to both sources.
        fetcher.destroy();
        subscriptions.destroy();
    }

    @Override
    public void invalidate() {
        fetcher.resetLastRefresh();
    }

    @Override
    public Observable<Result<T>> refresh() {
        return fetcher.refresh();
    }

    @Override
    public void setValue(Result<T> result) {
        fetcher.publish(result);
    }

    @Override
    public String toString() {
        return super.toString() + ":" + name;
    }
}
