/*
 * Error-resume function for onErrorResumeNext that turns any error into an empty observable, so
 * the stream completes with no items instead of failing.
 */
package app.rx;

import rx.Observable;
import rx.functions.Func1;

public final class EmptyOnError implements Func1 {

    public static final EmptyOnError INSTANCE = new EmptyOnError();

    @Override
    public final Object call(Object error) {
        Throwable t = (Throwable) error;
        return Observable.empty();
    }

    private EmptyOnError() {
    }
}
