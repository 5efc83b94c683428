package app.util;

import rx.Subscriber;

/**
 * A subscriber that needs only onNext and onError; completion is ignored.
 */
public abstract class ErrorSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }
}
