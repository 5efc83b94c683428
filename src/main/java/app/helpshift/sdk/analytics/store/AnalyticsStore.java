/*
 * Collects analytics events and sends them to the support service. recordEvent appends an event
 * with a random UUID and a seconds timestamp under the instance lock. getPendingEvents returns a
 * snapshot. flush posts each given event with the session's user but leaves cachedEvents
 * untouched; Sdk.resetState empties that list.
 */
package app.helpshift.sdk.analytics.store;

import com.helpshift.analytics.AnalyticsEventType;
import com.helpshift.network.SupportServer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import app.helpshift.sdk.account.auth.AuthSession;
import app.helpshift.sdk.analytics.model.AnalyticsEvent;
import app.helpshift.sdk.bridge.prefs.KeyValueStorage;

/**
 * Analytics events the screens record, kept until they are sent to the support service.
 */
public class AnalyticsStore {

    /**
     * US symbols keep the decimal separator a dot on every device locale; e.g. 1234567 ms becomes
     * 1234.567 and then "1234.567". It is used only inside the synchronized recordEvent.
     */
    public static final DecimalFormat TIMESTAMP_FORMAT = new DecimalFormat("0.000", new DecimalFormatSymbols(Locale.US));

    public final KeyValueStorage config;
    public List<AnalyticsEvent> cachedEvents = new ArrayList<>();

    public AnalyticsStore(KeyValueStorage config) {
        this.config = config;
    }

    public void track(AnalyticsEventType type) {
        // Records the event with null data, so flush sends it without a "data" key.
        recordEvent(type, null);
    }

    /** Keeps the event until the next flush. */
    public synchronized void recordEvent(AnalyticsEventType type, Map<String, Object> data) {
        cachedEvents.add(new AnalyticsEvent(UUID.randomUUID().toString(), type, data,
                TIMESTAMP_FORMAT.format(System.currentTimeMillis() / 1000.0)));
    }

    public synchronized List<AnalyticsEvent> getPendingEvents() {
        // A copy, so callers can iterate it while new events are being recorded.
        return new ArrayList<>(cachedEvents);
    }

    public void flush(List<AnalyticsEvent> events, AuthSession session) {
        for (AnalyticsEvent event : events) {
            Map<String, String> body = new HashMap<>();
            body.put("id", event.id);
            body.put("type", event.type.name());
            body.put("ts", event.timestamp);
            // An anonymous session has a null identifier, which is sent as an empty user.
            body.put("user", session.identifier == null ? "" : session.identifier);
            if (event.data != null) {
                // The data map is sent as its toString text.
                body.put("data", event.data.toString());
            }
            // One post per event; a list of three events makes three requests.
            SupportServer.post("/events/", body);
        }
    }
}
