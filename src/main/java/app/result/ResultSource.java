/*
 * Declares a destroyable source that exposes, invalidates, refreshes and sets a stream of Result
 * values.
 */
package app.result;

import app.rx.Destroyable;

import rx.Observable;

public interface ResultSource<T> extends Destroyable {

    Observable<Result<T>> observe();

    void invalidate();

    Observable<Result<T>> refresh();

    void setValue(Result<T> value);
}
