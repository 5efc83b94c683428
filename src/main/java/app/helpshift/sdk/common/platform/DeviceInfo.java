package app.helpshift.sdk.common.platform;

import android.content.Context;

/**
 * What the SDK reads about the device and the app.
 */
public class DeviceInfo {

    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    public String getAppName() {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
