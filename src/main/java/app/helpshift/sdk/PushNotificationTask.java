/*
 * Updates the notification counter for a pushed issue and shows a notification when the data store
 * allows it. The issue is looked up by type and id while holding the conversation storage lock.
 * For a known issue, the count and title are read from the push data store, written back as JSON
 * under push_notification_data keyed by publish id, and then passed to notifyIssue. An unknown
 * type returns early with a warning, and an id with no stored issue changes nothing.
 */
package app.helpshift.sdk;

import org.json.JSONException;
import org.json.JSONObject;

import app.helpshift.sdk.bridge.prefs.KeyValueStorage;
import app.helpshift.sdk.common.platform.ConversationStorage;
import app.helpshift.sdk.common.platform.DeviceInfo;
import app.helpshift.sdk.common.platform.PushDataStore;
import app.helpshift.sdk.common.platform.SettingsStore;
import app.helpshift.sdk.common.task.BaseTask;
import app.helpshift.sdk.support.inbox.DataStore;
import app.helpshift.sdk.support.model.Issue;
import app.helpshift.sdk.support.notification.Counter;
import app.helpshift.sdk.support.util.logging.LogUtils;
import core.api.CoreApi;

public class PushNotificationTask extends BaseTask {

    public final Sdk core;
    public final String issueType;
    public final String issueId;
    public final String appName;

    public PushNotificationTask(Sdk core, String issueType, String issueId, String appName) {
        this.core = core;
        this.issueType = issueType;
        this.issueId = issueId;
        this.appName = appName;
    }

    @Override
    public void execute() {
        DataStore dataStore = this.core.getDataStore();
        String issueType = this.issueType;
        String issueId = this.issueId;
        String appName = this.appName;

        Issue issue;
        if ("issue".equals(issueType)) {
            ConversationStorage storage = dataStore.storage;
            // Each lookup holds the storage's monitor, so it does not interleave with other code
            // that locks the same ConversationStorage.
            synchronized (storage) {
                issue = storage.database.getIssue(issueId);
            }
        } else {
            if (!"preissue".equals(issueType)) {
                LogUtils.warn("Helpshift_ConvInboxDM", "Cannot handle push for unknown issue type. " + issueType);
                return;
            }
            ConversationStorage storage = dataStore.storage;
            synchronized (storage) {
                issue = storage.database.getPreIssue(issueId);
            }
        }

        if (issue != null) {
            // A null or empty app name from the push is replaced by the app name from the device
            // info.
            if (CoreApi.isNullOrEmpty(appName)) {
                appName = ((DeviceInfo) ((SettingsStore) dataStore.platform).getDevice()).getAppName();
            }
            // The count starts at 1 for this push and adds the stored count, so a stored count of
            // 2 gives 3. With no stored counter the title is the app name; otherwise the stored
            // title is kept.
            int notificationCount = 1;
            String notificationTitle = appName;
            Counter appCounter = ((PushDataStore) dataStore.notificationStore).getCounter(issue.publishId);
            if (appCounter != null) {
                notificationCount += appCounter.count;
                notificationTitle = appCounter.title;
            }

            PushDataStore pushDataStore = (PushDataStore) dataStore.notificationStore;
            String savedData = pushDataStore.prefs.getString("push_notification_data");
            // Missing or empty saved data starts from an empty JSON object, so the first push
            // creates the map.
            String json = CoreApi.isNullOrEmpty(savedData) ? "{}" : savedData;
            try {
                JSONObject pushData = new JSONObject(json);
                JSONObject counterData = new JSONObject();
                counterData.put("notification_count", notificationCount);
                counterData.put("notification_title", notificationTitle);
                // Only this publish id's entry is replaced; entries for other publish ids stay in
                // the saved object.
                pushData.put(issue.publishId, counterData);
                KeyValueStorage prefs = pushDataStore.prefs;
                String value = pushData.toString();
                // A null string removes the saved key instead of writing it.
                if (value == null) {
                    prefs.backend.remove("push_notification_data");
                } else {
                    prefs.backend.set("push_notification_data", value);
                }
            } catch (JSONException e) {
                // unreadable stored counters are left as they are
            }

            // The count check passes whenever the stored count is zero or more, which leaves
            // canNotify to decide.
            if (notificationCount > 0 && dataStore.canNotify(issue)) {
                dataStore.notifyIssue(issue.localId, issue.publishId, notificationCount, appName);
            }
            // close is reached only when an issue was found; the early return and the null-issue
            // path skip it.
            dataStore.close();
        }

    }
}
