/*
 * Bound service exposing a response callback: each onResponse string goes to
 * getComponents().setValue, while onFinished stores a localized error message through saveValue
 * instead.
 */
package live.hatch.backgroundservice.hkey;

import android.content.Intent;
import android.os.IBinder;

import live.hatch.R;

import app.hkey.IHKeyResponseCallback;
import app.notification.base.BaseAppService;

public class HKeyReceiverService extends BaseAppService {
    public static final String CLASS_NAME = "live.hatch.backgroundservice.hkey.HKeyReceiverService";
    public static final String TAG = "HKeyReceiverS";

    public HKeyReceiverService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IHKeyResponseCallback.IHKeyResponseStub() {
            @Override
            public void onResponse(String stringResponse) {
                // Uses setValue here, unlike the saveValue calls in onFinished and in
                // HKeyErrorService.
                getComponents().setValue(stringResponse);
            }

            @Override
            public void onFinished() {
                // Reported as an app mismatch error.
                getComponents().saveValue(getString(R.string.kiosk_mode_error_app_mismatch));
            }
        };
    }
}
