package app.helpshift.sdk.common.platform;

import android.content.Context;

/**
 * The SDK's settings and the device it runs on.
 */
public class SettingsStore {

    private final Context context;
    private final Settings settings = new Settings();

    public SettingsStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public Settings getSettings() {
        return settings;
    }

    public Object getDevice() {
        return new DeviceInfo(context);
    }

    public static class Settings {

        /** Seconds the SDK's log keeps a line; 0 keeps every line. */
        private float sessionTimeout;

        public float getSessionTimeout() {
            return sessionTimeout;
        }
    }
}
