/*
 * A subscriber that runs an optional action for each value and logs errors instead of propagating
 * them.
 */
package app.util;

import android.util.Log;

import rx.functions.Action1;

public class LoggingActionSubscriber<T> extends ErrorSubscriber<T> {
    public static final String TAG = "ErrorLoggingSubscriber";
    /**
     * The no-argument constructor leaves this null, so values are received and discarded.
     */
    public Action1<T> action = null;

    public LoggingActionSubscriber() {

    }

    public LoggingActionSubscriber(Action1<T> action) {
        this.action = action;
    }

    @Override
    public void onNext(T t) {
        if (action != null) {
            action.call(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        Log.e(TAG, "onError", e);
    }
}
