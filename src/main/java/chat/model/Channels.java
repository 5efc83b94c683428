/*
 * Wraps the list of channels that arrives under the JSON key "results".
 */
package chat.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class Channels {

    @SerializedName("results")
    public List<Channel> channels;

    public List<Channel> getChannels() {
        return channels;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    @Override
    public String toString() {
        return "Channels{" +
                "channels=" + channels +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Channels that = (Channels) o;
        return Objects.equals(channels, that.channels);
    }

    /**
     * A null list hashes to 0, which matches equals, where two null lists are equal through
     * Objects.equals; otherwise the list's own element-wise hash is used.
     */
    @Override
    public int hashCode() {
        return channels != null ? channels.hashCode() : 0;
    }
}
