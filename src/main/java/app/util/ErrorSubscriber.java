package app.util;

import android.util.Log;

import rx.Subscriber;

/**
 * A subscriber that ignores values and completion and logs an error; subclasses override what
 * they handle.
 */
public class ErrorSubscriber<T> extends Subscriber<T> {
    public static final String TAG = "ErrorSubscriber";

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.e(TAG, "Unhandled error", e);
    }

    @Override
    public void onNext(T t) {
    }
}
