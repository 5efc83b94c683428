/*
 * Holds one entry of a key sequence, either a key press or a named event, tagged with its sequence
 * id. Each constructor sets only one of key and event and leaves the other null; the builder in
 * KeyEventSocketMessage treats a null event as a key entry.
 */
package app.net.keys;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class SequencedVirtualKey {
    @SerializedName("key")
    public final VirtualKey key;
    @SerializedName("event")
    public final String event;
    @SerializedName("sequenceId")
    public final int sequenceId;

    public SequencedVirtualKey(VirtualKey key, int sequenceId) {
        this.key = key;
        this.sequenceId = sequenceId;
        this.event = null;
    }

    public SequencedVirtualKey(String event, int sequenceId) {
        this.event = event;
        this.sequenceId = sequenceId;
        this.key = null;
    }

    public String getEvent() {
        return event;
    }

    public VirtualKey getKey() {
        return key;
    }

    public int getSequenceId() {
        return sequenceId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SequencedVirtualKey that = (SequencedVirtualKey) o;
        // Equality covers all three fields, so two entries with the same id but different payloads
        // are not equal.
        return sequenceId == that.sequenceId &&
                Objects.equals(key, that.key) &&
                Objects.equals(event, that.event);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, event, sequenceId);
    }

    @Override
    public String toString() {
        return "SequencedVirtualKey{" +
                "key=" + key +
                ", event='" + event + '\'' +
                ", sequenceId=" + sequenceId +
                '}';
    }
}
