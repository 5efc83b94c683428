/*
 * Bound service whose binder forwards each onError description to getComponents().saveValue; every
 * onBind call returns a fresh stub, and the service holds no state of its own.
 */
package live.hatch.backgroundservice.hkey;

import android.content.Intent;
import android.os.IBinder;

import app.hkey.IHKeyErrorListener;
import app.notification.base.BaseAppService;

public class HKeyErrorService extends BaseAppService {
    public static final String CLASS_NAME = "live.hatch.backgroundservice.hkey.HKeyErrorService";

    public HKeyErrorService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IHKeyErrorListener.IHKeyErrorStub() {
            @Override
            public void onError(String description) {
                getComponents().saveValue(description);
            }
        };
    }
}
