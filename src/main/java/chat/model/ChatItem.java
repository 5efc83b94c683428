/*
 * Models one chat message: its id, channel, creation time, sender id and ordered list of parts,
 * read from JSON through the keys on each field. The sender profile is resolved separately and
 * kept in a transient field that Gson neither reads nor writes. copy and the copy constructor
 * duplicate each part but leave sender null, and withSender builds such a copy with a given
 * profile set, leaving the original untouched.
 */
package chat.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import live.hatch.base.DataUpdateResult;
import live.hatch.data.chat.ChatItemPartType;

import org.threeten.bp.ZonedDateTime;

import app.model.Mergeable;
import app.linking.token.UserProfile;

public class ChatItem implements Mergeable<ChatItem> {

    @SerializedName("_id")
    public String itemId;
    @SerializedName("channel")
    public String channelId;
    @SerializedName("createdAt")
    public ZonedDateTime createdAt;
    @SerializedName("profile")
    public String senderId;
    @SerializedName("parts")
    public List<ChatItemPart> parts;

    /**
     * Transient, so it is absent from serialized JSON and stays null after parsing until set
     * through setSender or withSender.
     */
    public transient UserProfile sender;

    public String getChannelId() {
        return channelId;
    }

    /**
     * Returns null both when parts is null and when it is empty, so callers need only one check.
     */
    public ChatItemPart getFirstPart() {
        return parts == null || parts.isEmpty() ? null : parts.get(0);
    }

    /**
     * Scans in order and returns the first part whose type matches by identity, or null when parts
     * is null or nothing matches; for parts [A, B, A] searched for A, the first A is returned.
     */
    public ChatItemPart findPart(ChatItemPartType partType) {
        if (parts == null) {
            return null;
        }
        for (ChatItemPart part : parts) {
            if (partType == part.getPartType()) {
                return part;
            }
        }
        return null;
    }

    @Override
    public String getId() {
        return itemId;
    }

    public List<ChatItemPart> getParts() {
        return parts;
    }

    public UserProfile getSender() {
        return sender;
    }

    public String getSenderId() {
        return senderId;
    }

    public ZonedDateTime getCreatedAt() {
        return createdAt;
    }

    /**
     * Always reports REPLACE_ORIGINAL, ignoring both the incoming entry and the saving flag.
     */
    @Override
    public DataUpdateResult merge(ChatItem entry, boolean saving) {
        return DataUpdateResult.REPLACE_ORIGINAL;
    }

    @Override
    public ChatItem copy() {
        return new ChatItem(this);
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setParts(List<ChatItemPart> parts) {
        this.parts = parts;
    }

    public void setCreatedAt(ZonedDateTime createdAt) {
        this.createdAt = createdAt;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setSender(UserProfile sender) {
        this.sender = sender;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public ChatItem withSender(UserProfile profile) {
        final ChatItem c = copy();
        c.setSender(profile);
        return c;
    }

    @Override
    public String toString() {
        return "ChatItem{" +
                "id='" + itemId + '\'' +
                ", channelId='" + channelId + '\'' +
                ", timestamp=" + createdAt +
                ", senderId='" + senderId + '\'' +
                ", parts=" + parts +
                ", sender=" + sender +
                '}';
    }

    /**
     * Builds a new list and copies each part through ChatItemPart.copy, so adding or removing
     * parts on the copy leaves the source list unchanged; sender is not taken over.
     */
    public ChatItem(ChatItem message) {
        itemId = message.itemId;
        channelId = message.channelId;
        createdAt = message.createdAt;
        senderId = message.senderId;
        final List<ChatItemPart> parts = message.getParts();
        if (parts == null) {
            this.parts = null;
        } else {
            this.parts = new ArrayList<>(parts.size());
            for (ChatItemPart part : parts) {
                this.parts.add(part.copy());
            }
        }
    }

    /**
     * Derives senderId from the profile, so sender must be non-null; channelId stays null and the
     * parts list is stored as given, not copied.
     */
    public ChatItem(String itemId, ZonedDateTime createdAt, UserProfile sender, List<ChatItemPart> parts) {
        this.itemId = itemId;
        this.createdAt = createdAt;
        senderId = sender.getId();
        this.sender = sender;
        this.parts = parts;
    }

    public ChatItem() {
    }

    /**
     * Includes the transient sender, so an item and its copy compare unequal whenever the original
     * has a sender set.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChatItem that = (ChatItem) o;
        return Objects.equals(itemId, that.itemId) && Objects.equals(channelId, that.channelId) && Objects.equals(createdAt, that.createdAt) && Objects.equals(senderId, that.senderId) && Objects.equals(parts, that.parts) && Objects.equals(sender, that.sender);
    }

    @Override
    public int hashCode() {
        return Objects.hash(itemId, channelId, createdAt, senderId, parts, sender);
    }
}
