/*
 * Caches the latest Result from an upstream Observable in a BehaviorSubject and passes every other
 * operation to a delegate source. The constructor subscribes at once, and each upstream value
 * replaces the cached one. observe() exposes the subject, so new observers first get the latest
 * value. refresh, invalidate and setValue only reach the delegate, so the cache changes only when
 * upstream emits.
 */
package app.cache;

import android.util.Log;

import app.result.Result;
import app.result.ResultSource;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.subjects.BehaviorSubject;

public class CachingRepository<T> implements ResultSource<T> {

    /**
     * Field initialisers run before the constructor body, so this is ready even if upstream emits
     * synchronously inside subscribe.
     */
    public final BehaviorSubject<Result<T>> subject = BehaviorSubject.create();
    public final Object lock = new Object();
    public Subscription subscription;
    public final ResultSource<T> delegate;

    public CachingRepository(Observable<Result<T>> upstream, ResultSource<T> delegate) {
        subscription = upstream.subscribe(new Subscriber<Result<T>>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                // Upstream errors are only logged and the subject is not ended, so observers keep
                // the last cached value and never see the error.
                synchronized (lock) {
                    Log.e("DataRepositoryService", "Upstream error", e);
                }
            }

            @Override
            public void onNext(Result<T> envelope) {
                synchronized (lock) {
                    Result<T> old = subject.getValue();

                    subject.onNext(envelope);

                    String msg = "Cached new value: " + envelope + ",  old value: " + old;
                }
            }
        });
        this.delegate = delegate;
    }


    @Override
    public Observable<Result<T>> observe() {
        return subject;
    }

    @Override
    public void destroy() {
        // The null check makes a second destroy skip unsubscribing, but the delegate is still
        // destroyed each time.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        delegate.destroy();
    }

    @Override
    public void invalidate() {
        delegate.invalidate();
    }

    public ResultSource<T> getDelegate() {
        return delegate;
    }

    @Override
    public Observable<Result<T>> refresh() {
        String msg = "Caching operation calling refresh on: " + delegate;
        return delegate.refresh();
    }

    @Override
    public void setValue(Result<T> envelope) {
        delegate.setValue(envelope);
    }
}
