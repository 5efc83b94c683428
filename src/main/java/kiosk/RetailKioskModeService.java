/*
 * Kiosk mode for retail builds: the key is a fixed string resource, so authenticate always sends
 * that one key to the profile loader.
 */
package kiosk;

import android.content.Context;

import live.hatch.R;

import app.signin.auth.ProfileLoader;

import rx.Observable;

public class RetailKioskModeService extends BaseKioskModeService {
    public final Context context3;

    public RetailKioskModeService(Context context, ProfileLoader keyProvider) {
        super(context, keyProvider);
        this.context3 = context;
    }

    @Override
    public Observable<String> fetchKey() {
        // The resource is read when fetchKey is called, not when the stream is subscribed, and it
        // is emitted once.
        return Observable.just(context3.getString(R.string.config_retail_key));
    }
}
