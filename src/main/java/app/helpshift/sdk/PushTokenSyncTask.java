package app.helpshift.sdk;

import com.helpshift.network.SupportServer;

import java.util.HashMap;
import java.util.Map;

import app.helpshift.sdk.common.task.BaseTask;

/**
 * Saves the device's push token and registers it with the support service for the current user.
 */
public class PushTokenSyncTask extends BaseTask {

    public final Sdk core;
    public final String pushToken;

    public PushTokenSyncTask(Sdk core, String pushToken) {
        this.core = core;
        this.pushToken = pushToken;
    }

    @Override
    public void execute() {
        core.prefs.backend.set("push_token", pushToken);
        Map<String, String> body = new HashMap<>();
        body.put("token", pushToken);
        String user = core.authStore.getSession().identifier;
        body.put("user", user == null ? "" : user);
        SupportServer.post("/update-ua-token/", body);
    }
}
