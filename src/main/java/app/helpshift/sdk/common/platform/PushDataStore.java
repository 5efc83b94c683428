/*
 * Reads per-conversation push counters from the JSON object saved under "push_notification_data"
 * in the key-value storage. It turns the entry for one publish id into a Counter, and returns null
 * whenever that can't be done.
 */
package app.helpshift.sdk.common.platform;

import org.json.JSONException;
import org.json.JSONObject;

import app.helpshift.sdk.bridge.prefs.KeyValueStorage;
import app.helpshift.sdk.support.notification.Counter;

/**
 * The saved push counters ("push_notification_data": a JSON object of counters by issue publish
 * id).
 */
public class PushDataStore {

    public final KeyValueStorage prefs;

    public PushDataStore(KeyValueStorage prefs) {
        this.prefs = prefs;
    }

    public Counter getCounter(String publishId) {
        String saved = prefs.getString("push_notification_data");
        // No saved data or no id means no counter.
        if (saved == null || publishId == null) {
            return null;
        }
        try {
            // optJSONObject gives null when the id is absent or its value is not an object. A
            // missing "notification_count" makes getInt throw, and that yields null just as
            // unparsable JSON does. A missing title becomes an empty string.
            JSONObject counter = new JSONObject(saved).optJSONObject(publishId);
            return counter == null ? null
                    : new Counter(counter.getInt("notification_count"), counter.optString("notification_title"));
        } catch (JSONException e) {
            return null;
        }
    }
}
