/*
 * Logs the current user out of the shared Sdk, and writes the log line only after logout has
 * returned.
 */
package app.helpshift.sdk;

import app.helpshift.sdk.state.SdkState;
import app.helpshift.sdk.support.util.logging.LogUtils;

public final class LogoutTask implements Runnable {

    public LogoutTask() {
    }

    @Override
    public void run() {
        ((Sdk) SdkState.sdk).logout();
        LogUtils.log("Helpshift_CoreInternal", "Logged out.", null, null);
    }
}
