package app.helpshift.sdk.analytics.store;

import com.helpshift.network.SupportServer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.helpshift.sdk.account.auth.AuthSession;
import app.helpshift.sdk.analytics.model.AnalyticsEvent;
import app.helpshift.sdk.bridge.prefs.KeyValueStorage;

/**
 * Analytics events waiting to be sent, and their sending to the support service.
 */
public class AnalyticsStore {

    public static final DecimalFormat TIMESTAMP_FORMAT = new DecimalFormat("0.000", new DecimalFormatSymbols(Locale.US));

    public final KeyValueStorage config;
    public List<AnalyticsEvent> cachedEvents = new ArrayList<>();

    public AnalyticsStore(KeyValueStorage config) {
        this.config = config;
    }

    public synchronized List<AnalyticsEvent> getPendingEvents() {
        return new ArrayList<>(cachedEvents);
    }

    public void flush(List<AnalyticsEvent> events, AuthSession session) {
        for (AnalyticsEvent event : events) {
            Map<String, String> body = new HashMap<>();
            body.put("id", event.id);
            body.put("type", event.type.name());
            body.put("ts", event.timestamp);
            body.put("user", session.identifier == null ? "" : session.identifier);
            if (event.data != null) {
                body.put("data", event.data.toString());
            }
            SupportServer.post("/events/", body);
        }
    }
}
