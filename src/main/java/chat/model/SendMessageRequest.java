/*
 * Request body for posting a text message to a channel, serialized with the keys "channel" and
 * "message".
 */
package chat.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class SendMessageRequest {

    /**
     * Both fields are final and set only by the constructor, so an instance cannot change after
     * creation.
     */
    @SerializedName("channel")
    public final String channelId;
    @SerializedName("message")
    public final String message;

    public String getChannelId() {
        return channelId;
    }

    public SendMessageRequest(String channelId, String message) {
        this.channelId = channelId;
        this.message = message;
    }

    @Override
    public String toString() {
        return "SendMessageRequest{" +
                "channelId='" + channelId + '\'' +
                ", message='" + message + '\'' +
                '}';
    }

    /**
     * Two requests are equal when channel and message text both match, nulls included.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SendMessageRequest that = (SendMessageRequest) o;
        return Objects.equals(channelId, that.channelId) && Objects.equals(message, that.message);
    }

    @Override
    public int hashCode() {
        return Objects.hash(channelId, message);
    }
}
