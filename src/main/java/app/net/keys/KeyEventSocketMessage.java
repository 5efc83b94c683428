/*
 * Builds the message a client sends over a socket: a client id plus a newest-first list of
 * sequenced key presses and named events, which Gson serializes under the given field names. The
 * nested Builder owns the working list. Each add first drops any entries at or after the new
 * sequence id, then inserts the new entry at the front, then trims key entries from the back until
 * the list fits its capacity. build() copies the list, so later adds do not change a message
 * already built.
 */
package app.net.keys;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class KeyEventSocketMessage {

    @SerializedName("clientId")
    public final String clientId;
    @SerializedName("keys")
    public final List<SequencedVirtualKey> keys;

    public KeyEventSocketMessage(List<SequencedVirtualKey> keys, String clientId) {
        this.keys = keys;
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    public List<SequencedVirtualKey> getKeys() {
        return keys;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        KeyEventSocketMessage that = (KeyEventSocketMessage) o;
        return Objects.equals(clientId, that.clientId) && Objects.equals(keys, that.keys);
    }

    @Override
    public int hashCode() {
        return Objects.hash(clientId, keys);
    }

    @Override
    public String toString() {
        return "KeyEventSocketMessage{" +
                "clientId='" + clientId + '\'' +
                ", keys=" + keys +
                '}';
    }

    public static class Builder {
        public final int capacity;
        public final ArrayList<SequencedVirtualKey> events;

        public String clientId;

        public Builder(int bufferSize) {
            this.capacity = bufferSize;
            // The buffer size only sets the initial capacity here; the size bound is enforced by
            // trimToCapacity after each add.
            this.events = new ArrayList<>(bufferSize);
        }

        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        // Removes every entry whose sequence id is at or after the given one
        private void dropFrom(int index) {
            Iterator<SequencedVirtualKey> iter = events.iterator();
            while (iter.hasNext()) {
                SequencedVirtualKey event = iter.next();
                if (event.getSequenceId() >= index) {
                    iter.remove();
                }
            }
        }

        // Removes the oldest key entries until the list fits; stops when only events are left
        private void trimToCapacity() {
            while (true) {
                if (events.size() <= capacity) break;
                boolean removed = false;
                for (int i = events.size() - 1; i >= 0; i--) {
                    if (events.get(i).getEvent() == null) {
                        events.remove(i);
                        removed = true;
                        break;
                    }
                }
                // Without this exit the loop would never end once only event entries remain above
                // capacity, so in that case the list stays larger than capacity.
                if (!removed) break;
            }
        }

        /**
         * Example: with ids [5, 4, 3] (newest first), addKey(..., 4) drops 5 and 4, leaving [3],
         * then inserts the new key to give [4, 3]; a resent sequence id replaces that entry and
         * everything after it.
         */
        public Builder addKey(int keyCode, int keyAction, int keySequenceId) {
            dropFrom(keySequenceId);
            events.add(0, new SequencedVirtualKey(new VirtualKey(keyCode, keyAction), keySequenceId));
            trimToCapacity();
            return this;
        }

        public Builder addEvent(String event, int eventSequenceId) {
            dropFrom(eventSequenceId);
            events.add(0, new SequencedVirtualKey(event, eventSequenceId));
            trimToCapacity();
            return this;
        }

        public KeyEventSocketMessage build() {
            return new KeyEventSocketMessage(new ArrayList<>(events), clientId);
        }
    }
}
