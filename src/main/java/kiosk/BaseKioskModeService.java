/*
 * Loads a profile for a kiosk key and turns failures into user-facing messages. Subclasses supply
 * the key through fetchKey. authenticate passes each emitted key to the profile loader, and
 * onErrorResumeNext sorts errors from either step into three cases: an invalid-key message, an
 * error that already has a description, or a network message.
 */
package kiosk;

import android.content.Context;
import android.util.Log;

import live.hatch.R;
import live.hatch.exceptions.AuthenticationFailedException;
import live.hatch.service.impl.exception.DescribedException;

import app.presenter.StreamSource;
import app.signin.auth.ProfileLoader;
import app.util.NetworkUtil;
import app.util.RxUtils;

import rx.Observable;

public abstract class BaseKioskModeService implements StreamSource {
    public static final String TAG = "BaseKioskModeS";
    public final Context context;
    public final ProfileLoader keyProvider;

    public BaseKioskModeService(Context context, ProfileLoader keyProvider) {
        this.context = context;
        this.keyProvider = keyProvider;
    }

    /**
     * Each value emitted here starts a profile fetch. switchMap drops any fetch still running for
     * an earlier key.
     */
    public abstract Observable<String> fetchKey();

    @Override
    public Observable<?> authenticate() {
        return fetchKey()
                .switchMap(key -> keyProvider.fetchProfile(key))
                .onErrorResumeNext(throwable -> {
                    // A rejected key is reported as invalid
                    if (RxUtils.castCause(throwable, AuthenticationFailedException.class) != null
                            || NetworkUtil.hasHttpCode(throwable, 401)
                            || NetworkUtil.hasHttpCode(throwable, 403)) {
                        // Both kinds of check, by cause through castCause or by HTTP status, end
                        // in the same localized invalid-key message.
                        return Observable.error(new DescribedException(context.getString(R.string.kiosk_mode_error_authentication_key_invalid), "", null));
                    } else if (RxUtils.castCause(throwable, DescribedException.class) != null) {
                        // When castCause finds a DescribedException, the original throwable is
                        // passed on unchanged, so its own message reaches the user.
                        return Observable.error(throwable);
                    } else {
                        // Any other error is logged and then reported as a network error.
                        Log.e(TAG, "Kiosk mode authentication error", throwable);
                        return Observable.error(new DescribedException(
                                context.getString(R.string.kiosk_mode_error_network), "", null));
                    }
                });
    }
}
