/*
 * Turns a Google AdLoader load failure into an Rx error: the error code is logged and sent to the
 * subscriber inside an AdException.
 */
package app.ads.mediation;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

import live.hatch.exceptions.AdException;

import rx.Subscriber;

public class NativeAdErrorListener extends AdListener {
    public final GoogleAdService service;
    public final Subscriber subscriber;

    public NativeAdErrorListener(GoogleAdService service, Subscriber subscriber) {
        this.service = service;
        this.subscriber = subscriber;
    }

    @Override
    public void onAdFailedToLoad(int i) {
        Log.e(GoogleAdService.TAG, "Google native ad loading error: #" + i);
        // onError ends the native ad stream.
        subscriber.onError(new AdException(i));
    }
}
