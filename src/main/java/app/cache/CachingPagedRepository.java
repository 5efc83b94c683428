/*
 * Adds a pass-through updateWith to the caching repository, so paged sources keep their transform
 * operation while caching comes from CachingRepository.
 */
package app.cache;

import app.result.Result;
import app.result.TransformableResultSource;

import rx.Observable;
import rx.functions.Func1;

public class CachingPagedRepository<T> extends CachingRepository<T> implements TransformableResultSource<T> {

    /**
     * This is the same object as the superclass delegate, kept under its narrower type so
     * updateWith can reach it.
     */
    public final TransformableResultSource<T> delegate2;

    public CachingPagedRepository(Observable<Result<T>> upstream, TransformableResultSource<T> delegate) {
        super(upstream, delegate);
        this.delegate2 = delegate;
    }

    @Override
    public Observable<?> updateWith(Func1<Result<T>, Result<T>> reducer, Func1<Result<T>, Observable<?>> updater) {
        return delegate2.updateWith(reducer, updater);
    }

}
