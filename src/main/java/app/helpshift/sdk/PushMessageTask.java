/*
 * Turns a push payload map into Intent extras and works out which issue the push refers to. When
 * it finds one, it hands the issue type, id and optional app name to a PushNotificationTask on the
 * dispatcher's worker. A payload without a known issue type and id only produces a warning.
 */
package app.helpshift.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import app.helpshift.sdk.bridge.Installer;
import app.helpshift.sdk.common.task.EventDispatcher;
import app.helpshift.sdk.state.SdkState;
import app.helpshift.sdk.support.util.logging.LogUtils;

public final class PushMessageTask implements Runnable {

    public final Map payload;
    public final Context context;

    public PushMessageTask(Map payload, Context context) {
        this.payload = payload;
        this.context = context;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Every key and value must be a String. Any other type fails with a ClassCastException
        // when the entry is passed to putString.
        Iterator<Map.Entry<String, String>> iterator = ((Set<Map.Entry<String, String>>) this.payload.entrySet()).iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            bundle.putString(entry.getKey(), entry.getValue());
        }
        intent.putExtras(bundle);

        LogUtils.log("Helpshift_CoreInternal", "Handling push on main thread", null, null);
        Installer.setContext(context.getApplicationContext());
        String issueType = (intent.getExtras() == null) ? null : intent.getExtras().getString("issue_type");
        String issueId = null;
        if (intent.getExtras() != null) {
            Bundle pushData = intent.getExtras();
            // The id key depends on the type: "issue" reads issue_id and "preissue" reads
            // preissue_id. Any other type, or a missing key, leaves issueId null.
            if ("issue".equals(issueType)) {
                issueId = pushData.getString("issue_id");
            } else if ("preissue".equals(issueType)) {
                issueId = pushData.getString("preissue_id");
            }
        }
        if (issueId == null) {
            LogUtils.warn("Helpshift_SupportInter", "Unknown issuetype/issueId in push payload");
        } else {
            String appName = null;
            Bundle pushData = intent.getExtras();
            // app_name is optional. When it is absent, appName stays null and PushNotificationTask
            // falls back to the device's app name.
            if (pushData != null && pushData.containsKey("app_name")) {
                appName = pushData.getString("app_name");
            }

            Sdk core = (Sdk) SdkState.sdk;
            EventDispatcher worker = core.dispatcher;
            // Only the task is built here; the issue lookup, the counter update and the
            // notification all run on the worker.
            worker.getWorker().execute(new PushNotificationTask(core, issueType, issueId, appName)).execute();
        }
    }
}
