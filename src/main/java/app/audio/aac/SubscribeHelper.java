package app.audio.aac;

import android.util.Log;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Subscriptions of the app-wide services, which live as long as the app: an error that reaches
 * one is logged instead of being thrown on the emitting thread.
 */
public final class SubscribeHelper {
    public static final String TAG = "SubscribeHelper";

    private SubscribeHelper() {
    }

    public static <T> Subscription subscribe(Observable<T> observable, Action1<? super T> onNext) {
        return observable.subscribe(onNext, error -> Log.e(TAG, "Unhandled error", error));
    }

    public static <T> Subscription subscribeWith(Observable<T> observable, Subscriber<? super T> subscriber) {
        return observable.subscribe(subscriber);
    }
}
