/*
 * Kiosk mode source used when kiosk mode is off: authenticate emits no value and fails at once
 * with a DescribedException carrying the localized kiosk-disabled message.
 */
package kiosk;

import android.content.Context;

import live.hatch.R;
import live.hatch.service.impl.exception.DescribedException;

import app.presenter.StreamSource;

import rx.Observable;

public class DisabledKioskModeService implements StreamSource {
    public final Context context;

    public DisabledKioskModeService(Context context) {
        this.context = context;
    }

    @Override
    public Observable<?> authenticate() {
        return Observable.error(new DescribedException(
                context.getString(R.string.kiosk_mode_error_disabled), "", null));
    }
}
