/*
 * Wraps a value or an error, with a mutable freshness flag, and supplies RxJava 1 transformers
 * over streams of these wrappers. Plain value streams enter through materializeResults, toResults
 * or materializeKeepingLast. These turn onNext and onError notifications into Result items and
 * drop completion, so an error arrives as a final item rather than as an onError signal. The
 * mapping and switching transformers act only on results that carry data and pass data-less ones
 * through unchanged. getOrThrow, unwrapWithError and getOrElse turn results back into plain
 * values.
 */
package app.result;

import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;

@SuppressWarnings({"RedundantIfStatement", "unused"})
public class Result <T> {

    public static final String TAG = "Result";
    public final T data;
    public final Throwable error;
    // True for both data constructors, even when the data passed is null, and false only for the
    // error-only constructor; the transformers test this flag, not data != null.
    public final boolean hasData;
    // The only mutable field: setFresh can change it after construction, and it takes part in
    // equals and hashCode.
    public boolean fresh = false;


    /* ***** TRANSFORMATIONS ***** */

    public static <T1, T2, R> Observable.Transformer<Result<T1>, Result<R>> combineWith(final Observable<Result<T2>> other, final Func2<T1, T2, R> combiner) {
        // combineLatest emits once each side has emitted, then again on every new item from either
        // side; the output is fresh only when both inputs are, e.g. true and false give false.
        return observable -> Observable.combineLatest(observable, other, (res1, res2) -> {
            boolean isFresh = res1.fresh && res2.fresh;
            if (res1.hasDataValue() && res2.hasDataValue()) {
                return new Result<>(combiner.call(res1.getData(), res2.getData()), isFresh);
            } else {
                // When only one side lacks data its error is used; when both lack data, the error
                // from res1 wins.
                return new Result<R>(res1.hasDataValue() ? res2.getError() : res1.getError(), isFresh);
            }
        });
    }


    public static <T> Observable.Transformer<Result<T>, T> firstOrThrow() {
        // Only the first result is taken, so later errors never reach the subscriber; an error
        // carried by that first result is thrown by getOrThrow.
        return observable -> observable.take(1).compose(Result.<T>getOrThrow());
    }


    // Transformers
    public static <T, R> Observable.Transformer<Result<T>, Result<R>> mapData(final Func1<T, R> mapper) {
        return observable -> observable.map(result ->
                result.mapValue(mapper)
        );
    }

    public static <T, R> Observable.Transformer<Result<T>, Result<R>> switchMapData(final Func1<T, Observable<R>> fetcher, final boolean overrideFresh) {
        // switchMap drops the fetch started for the previous result as soon as a new result
        // arrives.
        return observable -> observable.switchMap(resultT -> {
            if (resultT.hasData) {
                // Fetched items are fresh only when the incoming result was fresh and
                // overrideFresh is true; a fetcher failure becomes an error Result instead of
                // ending the outer stream.
                return fetcher.call(resultT.data).compose(Result.<R>toResults(resultT.fresh && overrideFresh));
            }
            // A result without data holds null data, so the same object is re-typed and passed on
            // unchanged.
            return Observable.just((Result<R>) (Result<?>) resultT);
        });
    }

    public static <T, R> Observable.Transformer<Result<T>, Result<R>> switchMapResult(final Func1<T, Observable<Result<R>>> fetcher) {
        return observable -> observable.switchMap(resultT -> {
            if (resultT.hasData) {
                // The fetcher's own results are emitted as they are, with no change to their
                // freshness.
                return fetcher.call(resultT.data);
            }
            return Observable.just((Result<R>) (Result<?>) resultT);
        });
    }

    public static <T> Observable.Transformer<Result<T>, T> unwrapWithError(final Action1<Throwable> errorHandler) {
        return observable -> observable.doOnNext(result -> {
            // The handler sees every error, including one carried next to data by the
            // three-argument constructor; such a result still passes the filter below.
            if (result.error != null) {
                errorHandler.call(result.error);
            }
        }).filter(Result::hasDataValue).map(Result::getData);
    }

    @SuppressWarnings("unused")
    public static <T> Observable.Transformer<Result<T>, T> getOrElse(final Func1<Result, T> dataProducer) {
        return observable -> observable.map(result -> {
            // Data is returned when no error is set, otherwise dataProducer supplies a value; a
            // null from either path is removed by the filter.
            return result.error != null ? dataProducer.call(result) : result.data;
        }).filter(t -> t != null);
    }

    public static <T> Observable.Transformer<Result<T>, T> getOrThrow() {
        return observable -> observable.map(result -> {
            // Any result carrying an error ends the stream, even if it also has data;
            // Exceptions.propagate wraps checked throwables in a RuntimeException.
            if (result.error != null) throw Exceptions.propagate(result.error);
            return result.data;
        });
    }

    public static <T> Observable.Transformer<T, Result<T>> toResults(boolean fresh) {
        return materializeResults(fresh);
    }

    public static <T> Observable.Transformer<T, Result<T>> materializeResults(boolean fresh) {
        return observable -> observable.materialize().map(notification -> {
            switch (notification.getKind()) {
                case OnNext:
                    final Object value = notification.getValue();
                    // Items that are already Results pass through unchanged and keep their own
                    // freshness; any other item is wrapped as data with the given flag.
                    return (value instanceof Result) ? (Result<T>)value : new Result<>((T) value, fresh);
                case OnError:
                    return new Result<T>(notification.getThrowable(), fresh);
                // Completion maps to null, which the filter removes, so the output simply ends
                // after the last item.
                case OnCompleted:
                    //ignored
                    return null;
                default:
                    // Notification.Kind has only the three values handled above; this branch also
                    // yields null and is filtered out.
                    Log.e("TEST", "Bad notification: " + notification.getKind());
            }
            return null;
        }).filter(result -> result != null);
    }

    public static <T> Observable.Transformer<Result<T>, Result<T>> filterOrError(final Func1<T, Boolean> filter) {
        return observable -> observable.map(result -> {
            // A data-less result always passes; a result with data passes only when the filter
            // returns true.
            boolean pass = !result.hasData || filter.call(result.data);
            // A rejected result that also carries an error becomes error-only and loses its data;
            // a rejected result with no error is dropped.
            if (!pass && result.error != null) {
                return new Result<T>(result.error, result.fresh);
            }
            return pass ? result : null;
        }).filter(result -> result != null);
    }

    public static <T> Observable.Transformer<Result<T>, Result<T>> dataOnly() {
        // Error-only results are removed, while results holding both data and an error are kept.
        return observable -> observable.filter(result -> result.hasData);
    }

    // dataHolder is shared with the caller and keeps the most recent data, so a later error can be
    // reported along with it; raw types let any item type through.
    public static Observable materializeKeepingLast(final AtomicReference dataHolder, final boolean isFresh, final Observable observable) {
        return ((Observable<?>) observable).materialize().map(notification -> {
            switch (notification.getKind()) {
                case OnNext:
                    final Object value = notification.getValue();
                    if (value instanceof Result) {
                        final Result<?> result = (Result) value;
                        // For an incoming Result, its data (possibly null) overwrites the holder
                        // and the Result is passed on with its own freshness.
                        dataHolder.set(result.getData());
                        return result;
                    } else {
                        dataHolder.set(value);
                        return new Result<>(value, isFresh);
                    }
                case OnError:
                    Object lastData = dataHolder.get();
                    // After earlier non-null data, e.g. a value followed by an error, the error
                    // item has hasData true and carries both; otherwise it is error-only.
                    return lastData != null ? new Result<>(lastData, notification.getThrowable(), isFresh) : new Result<>(notification.getThrowable(), isFresh);
                case OnCompleted:
                    //ignored
                    return null;
                default:
                    Log.e("TEST", "Bad notification: " + notification.getKind());
            }
            return null;
        }).filter(result -> result != null);
    }

    /* *** CONSTRUCTION *** */

    public Result(T data, boolean fresh) {
        this.data = data;
        this.error = null;
        this.fresh = fresh;
        this.hasData = true;
    }

    public Result(Throwable error, boolean fresh) {
        this.data = null;
        this.error = error;
        this.fresh = fresh;
        this.hasData = false;
    }

    public Result(T data, Throwable error, boolean fresh) {
        this.data = data;
        this.error = error;
        this.fresh = fresh;
        this.hasData = true;
    }

    public <R> Result<R> mapValue(Func1<T, R> mapper) {
        // Without data, data is null, so this is re-typed rather than copied; the error and
        // freshness carry over to the mapped result.
        return hasData ? new Result<>(mapper.call(data), error, fresh) : (Result<R>) this;
    }

    public <R> Result<R> mapOr(Func1<T, R> mapper, Func0<R> orCase) {
        // Without data, orCase supplies the value, so the new result has hasData true while
        // keeping the old error.
        return hasData ? new Result<>(mapper.call(data), error, fresh) : new Result<>(orCase.call(), error, fresh);
    }

    public <R> Result<R> mapNonNull(Func1<T, R> mapper) {
        if (hasData) {
            final R value = mapper.call(data);
            // A null from the mapper makes this method return null rather than a Result.
            return value != null ? new Result<>(value, error, fresh) : null;
        }
        return (Result<R>) this;
    }

    @SuppressWarnings("unchecked")
    public <R> R mapOrNull(Func1<T, R> mapper) {
        // The mapper also runs when hasData is true but data is null.
        return hasData ? mapper.call(data) : null;
    }

    public <R> R fold(Func1<T, R> mapper, Func1<Throwable, R> orCase) {
        // Exactly one function runs, chosen by hasData rather than by whether error is set.
        return hasData ? mapper.call(data) : orCase.call(error);
    }

    public void setFresh(boolean fresh) {
        this.fresh = fresh;
    }

    public void ifPresent(Action1<T> action) {
        if (hasData) action.call(data);
    }


    public T getData() {
        return data;
    }

    public Throwable getError() {
        return error;
    }

    public boolean hasDataValue() {
        return hasData;
    }

    public boolean getFresh() {
        return fresh;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Result.class != o.getClass()) return false;

        Result<?> result = (Result<?>) o;

        // All four fields count, so results with equal data but different freshness are unequal.
        if (hasData != result.hasData) return false;
        if (fresh != result.fresh) return false;
        if (data != null ? !data.equals(result.data) : result.data != null) return false;
        return error != null ? error.equals(result.error) : result.error == null;

    }

    @Override
    public int hashCode() {
        int result = hasData ? 1 : 0;
        result = 31 * result + (data != null ? data.hashCode() : 0);
        result = 31 * result + (error != null ? error.hashCode() : 0);
        result = 31 * result + (fresh ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Result{" +
                "isData=" + hasData +
                ", data=" + data +
                ", error=" + error +
                ", isFresh=" + fresh +
                '}';
    }
}
