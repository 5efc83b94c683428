/*
 * SubscriptionContext whose tracked subscriptions check the thread of every item and reject items
 * not delivered on the main looper.
 */
package app.rx;

import android.os.Looper;
import android.util.Log;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

public class MainThreadSubscriptions extends SubscriptionContext {

    public static final String LOG_TAG = "OnlyMainThreadSubscC";

    public static <T> Observable<T> ensureMainThread(Observable<T> obs) {
        // Created when the observable is wrapped, so the logged trace points at where it was
        // subscribed rather than where the item arrived. The exception thrown inside doOnNext
        // reaches the observer as an error.
        Exception exception = new Exception("subscribed from here");
        return obs.doOnNext(d -> {
            Looper current = Looper.myLooper();
            if (current != Looper.getMainLooper()) {
                Log.e(LOG_TAG, "UI observable not in main thread!", exception);
                throw new RuntimeException("UI observable not in main thread!");
            }
        });
    }

    @Override
    public <T> Subscription subscribeAndTrack(Observable<T> observable, Observer<? super T> observer, SubscriptionRecord<T> record) {
        return super.subscribeAndTrack(ensureMainThread(observable), observer, record);
    }
}
