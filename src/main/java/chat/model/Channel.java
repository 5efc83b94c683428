/*
 * Holds one chat channel as read from JSON, mapping the "_id", "profileGroup" and "latestMessage"
 * keys onto plain fields with getters and setters. Equality and hashing cover all three fields, so
 * two channels with the same ids but different latest messages compare unequal.
 */
package chat.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Channel {

    @SerializedName("_id")
    public String channelId;
    @SerializedName("profileGroup")
    public String groupId;
    /**
     * The latest item in the channel, nested as a full ChatItem object rather than an id.
     */
    @SerializedName("latestMessage")
    public ChatItem latestMessage;

    public String getGroupId() {
        return groupId;
    }

    public String getChannelId() {
        return channelId;
    }

    public ChatItem getLatestMessage() {
        return latestMessage;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setLatestMessage(ChatItem latestMessage) {
        this.latestMessage = latestMessage;
    }

    public Channel(Channel channel) {
        channelId = channel.channelId;
        groupId = channel.groupId;
    }

    @Override
    public String toString() {
        return "Channel{" +
                "id='" + channelId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", latestTextMessage=" + latestMessage +
                '}';
    }

    /**
     * Compares by exact class, so a subclass instance never equals a Channel; the latest message
     * takes part through ChatItem.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Channel channel = (Channel) o;
        return Objects.equals(channelId, channel.channelId) && Objects.equals(groupId, channel.groupId) && Objects.equals(latestMessage, channel.latestMessage);
    }

    @Override
    public int hashCode() {
        return Objects.hash(channelId, groupId, latestMessage);
    }
}
