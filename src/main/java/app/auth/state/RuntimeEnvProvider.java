/*
 * Builds the AppRuntimeEnv attached to each authentication request from device type, manufacturer,
 * model, carrier codes from NetworkSettings and the default locale's country. setOverlayMode
 * stores a number that getOverlay then reports instead of the MCC. Every call reads
 * NetworkSettings again, so each request reflects the current carrier values.
 */
package app.auth.state;

import android.content.Context;
import android.os.Build;

import app.core.DebugFlags;
import app.config.AppRuntimeEnv;
import app.presenter.NetworkSettings;
import app.presenter.OverlayController;
import app.util.DeviceInfo;

import java.util.Locale;

import live.hatch.data.DeviceType;

/**
 * Builds the runtime environment sent with authentication requests
 */
public class RuntimeEnvProvider implements OverlayController {

    public static final String TAG = "RuntimeEnvS";

    public final Context context;
    public final NetworkSettings configSource;

    public RuntimeEnvProvider(Context context, NetworkSettings configSource) {
        this.context = context;
        this.configSource = configSource;
    }


    /**
     * Reported in place of the MCC when greater than zero.
     */
    public int versionOverride = 0;


    /**
     * Get client runtime environment for auth requests
     *
     * @return runtime env
     */
    @Override
    public AppRuntimeEnv getOverlay() {

        // TV devices are reported as TV; every other device is reported as MOBILE.
        DeviceType deviceType = DeviceInfo.isTv(context) ? DeviceType.TV : DeviceType.MOBILE;

        String simMcc = configSource.getSimMcc();

        String mcc = configSource.getMcc();
        String mnc = configSource.getMnc();

        String networkMcc = configSource.getNetworkMcc();
        String networkMnc = configSource.getNetworkMnc();

        // When the debug override is on, both the MCC and the network MCC are forced to "440"; the
        // SIM MCC and the MNCs stay as read.
        if (DebugFlags.isMccOverrideEnabled()) {
            networkMcc = "440";
            mcc = "440";
        }

        // The MCC is sent unless an override is set. For example, after setOverlayMode(7)
        // versionCode is "7", and with an override of 0 or below it keeps the MCC.
        String versionCode = mcc;
        if (versionOverride > 0) {
            versionCode = String.valueOf(versionOverride);
        }

        // The country comes from the default Locale at call time, not from the SIM or the network.
        AppRuntimeEnv runtimeEnv = new AppRuntimeEnv(context.getPackageName(), deviceType, Build.MANUFACTURER, Build.MODEL, versionCode, mnc, networkMcc, networkMnc, Locale.getDefault().getCountry(), simMcc, 682);
        String logMessage = "App runtime env: " + runtimeEnv;
        configSource.getNetworkMcc();
        configSource.getMcc();
        configSource.getMnc();
        return runtimeEnv;
    }

    @Override
    public void setOverlayMode(int version) {
        // A value of 0 or below turns the override off, because getOverlay only uses it when it is
        // greater than zero.
        versionOverride = version;
    }
}
