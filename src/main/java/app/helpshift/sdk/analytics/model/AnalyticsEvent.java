package app.helpshift.sdk.analytics.model;

import com.helpshift.analytics.AnalyticsEventType;

import java.util.Map;

/**
 * One analytics event: its id, kind, data and time (seconds, as text).
 */
public class AnalyticsEvent {

    public final String id;
    public final AnalyticsEventType type;
    public final Map<String, Object> data;
    public final String timestamp;

    public AnalyticsEvent(String id, AnalyticsEventType type, Map<String, Object> data, String timestamp) {
        this.id = id;
        this.type = type;
        this.data = data;
        this.timestamp = timestamp;
    }
}
