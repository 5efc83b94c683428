/*
 * Performs the SDK install from the app's config map. It works out the logging and error-reporting
 * switches, builds the shared log store in LogUtils, and installs a crash handler when error
 * reporting is on. It then logs a summary of the install and hands the config to
 * Installer.initialize. SdkState.initialized makes later runs return early, and it is set only at
 * the very end.
 */
package app.helpshift.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.Map;

import app.helpshift.sdk.bridge.Installer;
import app.helpshift.sdk.common.platform.SettingsStore;
import app.helpshift.sdk.crash.handler.CrashHandler;
import app.helpshift.sdk.logs.LogStore;
import app.helpshift.sdk.logs.LogStoreFactory;
import app.helpshift.sdk.logs.output.ConsoleLogger;
import app.helpshift.sdk.state.SdkState;
import app.helpshift.sdk.support.util.logging.LogUtils;
import core.api.CoreApi;

public final class InstallTask implements Runnable {

    public final Application application;
    public final Map config;
    public final String domain;
    public final String appKey;
    public final String apiKey;
    public final String appId;

    public InstallTask(Application application, Map config, String domain, String appId, String appKey, String apiKey) {
        this.application = application;
        this.config = config;
        this.domain = domain;
        this.appKey = appKey;
        this.apiKey = apiKey;
        this.appId = appId;
    }

    @Override
    public void run() {
        // Once an install has finished, any further run returns here without changing anything.
        if (SdkState.initialized.get()) {
            return;
        }
        Context context = application.getApplicationContext();

        boolean enableLogging;
        boolean refreshTokenNeeded;
        // A missing key or any value that is not a Boolean leaves enableLogging false.
        Object debugLoggingValue = config.get("enableLogging");
        if (debugLoggingValue instanceof Boolean) {
            enableLogging = (boolean) debugLoggingValue;
        } else {
            enableLogging = false;
        }

        // disableErrorLogging is checked first, with disableErrorReporting as the fallback. When
        // neither key is present the value defaults to true, so error reporting starts out off.
        Object disableErrorLoggingValue = config.get("disableErrorLogging");
        if (disableErrorLoggingValue == null) {
            disableErrorLoggingValue = config.get("disableErrorReporting");
        }
        if (disableErrorLoggingValue == null) {
            disableErrorLoggingValue = true;
        }
        // refreshTokenNeeded is the inverse of the disable setting: false gives true, and true
        // gives false. A value that is present but not a Boolean, such as the string "yes", also
        // gives true.
        if (disableErrorLoggingValue instanceof Boolean) {
            refreshTokenNeeded = !((boolean) disableErrorLoggingValue);
        } else {
            refreshTokenNeeded = true;
        }

        SettingsStore settingsStore = (SettingsStore) SdkState.settings;
        float sessionTimeout = settingsStore.getSettings().getSessionTimeout();
        // When LogUtils.isTablet returns true the minimum level is VERBOSE; otherwise it is INFO.
        int minimumLogLevel = LogUtils.isTablet(context) ? Log.VERBOSE : Log.INFO;

        // Each install that passes the guard creates a new store, which replaces any store
        // LogUtils already holds.
        LogUtils.logStore = LogStoreFactory.create(
                context,
                "__hs_log_store",
                "7.5.0"
        );
        LogUtils.logStore.setLevel(minimumLogLevel);
        LogUtils.logger = new ConsoleLogger();
        // The settings timeout is cut to a whole number before it is multiplied by 1000, so 2.9
        // becomes 2 and then 2000.
        LogUtils.logStore.setTimeout(((long) sessionTimeout) * 1000);
        LogStore logStore = LogUtils.logStore;
        if (logStore != null) {
            logStore.configure(enableLogging, refreshTokenNeeded);
        }
        LogUtils.errorReportingEnabled = refreshTokenNeeded;
        // The previous default handler is read before the replacement is set and is given to the
        // CrashHandler, so it is not simply dropped.
        if (refreshTokenNeeded) {
            Thread.UncaughtExceptionHandler originalCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(
                    new CrashHandler(
                            context,
                            originalCrashHandler
                    )
            );
        }

        LogStore flagStore = LogUtils.logStore;
        // The store is opened only when getFlags(16) returns 0; any nonzero result skips the open.
        if ((flagStore == null ? 0 : flagStore.getFlags(16)) == 0) {
            LogStore openStore = LogUtils.logStore;
            if (openStore != null) {
                openStore.open();
            }
        }

        LogUtils.log(
                "Helpshift_CoreInternal",
                new StringBuilder("Helpshift install :\n")
                        .append(" Flavor : ")
                        .append(
                                CoreApi.platform.getClass().getSimpleName()
                        )
                        .append("\n Domain : ")
                        .append(this.domain)
                        .append("\n Config : ")
                        .append(this.config.toString())
                        .append("\n Package Id : ")
                        .append(application.getPackageName())
                        .append("\n SDK version : ")
                        .append("7.5.0")
                        .append("\n OS version : ")
                        .append(Build.VERSION.SDK_INT)
                        .append("\n Device : ")
                        .append(Build.DEVICE)
                        .toString(),
                null,
                null
        );

        Installer.initialize(application, this.config);
        // The flag is set only after Installer.initialize returns. If that call throws, the flag
        // stays false and a later run repeats the whole setup.
        SdkState.initialized.compareAndSet(false, true);
    }
}
