/*
 * Immutable Gson wrapper that holds one event name, serialized under the key event.
 */
package app.analytics;

import com.google.gson.annotations.SerializedName;

public class EventName {

    @SerializedName("event")
    public final String event;

    public String getEvent() {
        return event;
    }

    public EventName(String event) {
        this.event = event;
    }
}
