/*
 * Extends ResultSource with one method taking a Result transformer and an update-producing
 * function.
 */
package app.result;

import rx.Observable;
import rx.functions.Func1;

public interface TransformableResultSource<T> extends ResultSource<T>{

    Observable<?> updateWith(Func1<Result<T>, Result<T>> transformer, Func1<Result<T>, Observable<?>> update);

}
