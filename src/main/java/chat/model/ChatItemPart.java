/*
 * Describes one piece of a chat item: a part type, an event type with its event data, and a text
 * message, each mapped from its own JSON key. copy and the copy constructor give a new part
 * holding the same four values.
 */
package chat.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import live.hatch.data.chat.ChatItemEventType;
import live.hatch.data.chat.ChatItemPartType;

import app.multiplayer.group.ChatEventData;

public class ChatItemPart {

    @SerializedName("type")
    public ChatItemPartType partType;
    @SerializedName("eventType")
    public ChatItemEventType eventType;
    /**
     * Event payload, shared by reference between a part and its copies.
     */
    @SerializedName("eventData")
    public ChatEventData eventData;
    @SerializedName("message")
    public String message;

    public ChatEventData getEventData() {
        return eventData;
    }

    public ChatItemEventType getEventType() {
        return eventType;
    }

    public String getMessage() {
        return message;
    }

    public ChatItemPartType getPartType() {
        return partType;
    }

    public ChatItemPart copy() {
        return new ChatItemPart(this);
    }

    public void setEventData(ChatEventData eventData) {
        this.eventData = eventData;
    }

    public void setEventType(ChatItemEventType eventType) {
        this.eventType = eventType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPartType(ChatItemPartType partType) {
        this.partType = partType;
    }

    /**
     * Compares partType and eventType by identity and the other two fields with Objects.equals, so
     * nulls on both sides count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChatItemPart that = (ChatItemPart) o;
        return partType == that.partType && eventType == that.eventType && Objects.equals(eventData, that.eventData) && Objects.equals(message, that.message);
    }

    @Override
    public int hashCode() {
        return Objects.hash(partType, eventType, eventData, message);
    }

    @Override
    public String toString() {
        return "ChatItemPart{" +
                "type=" + partType +
                ", eventType=" + eventType +
                ", eventData=" + eventData +
                ", message='" + message + '\'' +
                '}';
    }

    /**
     * Reads through the getters; the eventData object is not duplicated, so changes to it show
     * through in both parts.
     */
    public ChatItemPart(ChatItemPart part) {
        partType = part.getPartType();
        eventType = part.getEventType();
        eventData = part.getEventData();
        message = part.getMessage();
    }

    public ChatItemPart() {
    }
}
