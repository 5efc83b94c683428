/*
 * Pairs a display text with a room id as a mutable value object.
 */
package app.catalog.model;

import java.util.Objects;

public class DiscoverMore {

    public String text;
    public String roomId;

    public String getRoomId() {
        return roomId;
    }

    public String getText() {
        return text;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Compares text and roomId with Objects.equals, so two instances with both fields null are
     * equal. hashCode uses the same two fields, so changing either one after the object is put in
     * a hash set or map strands its entry.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DiscoverMore that = (DiscoverMore) o;
        return Objects.equals(text, that.text) && Objects.equals(roomId, that.roomId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, roomId);
    }

    @Override
    public String toString() {
        return "DiscoverMore{" +
                "text='" + text + '\'' +
                ", roomId='" + roomId + '\'' +
                '}';
    }
}
