/*
 * Registers a push token. It logs the token, gives Installer the application context, and queues a
 * PushTokenSyncTask on the Sdk's worker when the token is not null. For a null token it only logs
 * a warning.
 */
package app.helpshift.sdk;

import android.content.Context;

import app.helpshift.sdk.bridge.Installer;
import app.helpshift.sdk.state.SdkState;
import app.helpshift.sdk.support.util.logging.LogUtils;

public final class PushTokenTask implements Runnable {

    public final String pushToken;
    public final Context context;

    public PushTokenTask(String pushToken, Context context) {
        this.pushToken = pushToken;
        this.context = context;
    }

    @Override
    public void run() {
        LogUtils.log("Helpshift_CoreInternal", "Registering push token : " + this.pushToken, null, null);
        Installer.setContext(this.context.getApplicationContext());
        String pushToken = this.pushToken;
        // An empty string is not null, so it is still queued for syncing.
        if (pushToken != null) {
            Sdk core = (Sdk) SdkState.sdk;
            PushTokenSyncTask syncTask = new PushTokenSyncTask(core, pushToken);
            core.worker.execute(syncTask).execute();
        } else {
            LogUtils.warn("Helpshift_SupportInter", "Device Token is null");
        }
    }
}
