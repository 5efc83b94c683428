/*
 * Adapts an Observer into a Subscriber by passing each onNext, onError and onCompleted call
 * straight through to it, so an Observer can be used where a Subscriber is needed.
 */
package app.util;

import rx.Observer;
import rx.Subscriber;

public class ForwardingSubscriber<T> extends Subscriber<T> {
    public final Observer<T> observer;

    public ForwardingSubscriber(Observer<T> observer) {
        this.observer = observer;
    }

    @Override
    public void onCompleted() {
        observer.onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        observer.onError(e);
    }

    @Override
    public void onNext(T t) {
        observer.onNext(t);
    }
}
