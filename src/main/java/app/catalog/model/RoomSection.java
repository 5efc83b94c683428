/*
 * Immutable pairing of a room with the block group of its sections. Both references are final, and
 * the constructor stores the given objects without copying them.
 */
package app.catalog.model;

import java.util.Objects;

import live.hatch.data.item.Room;

/**
 * POJO for storing a room together with its sections
 */
public class RoomSection {
    public final Room room;
    public final RoomBlockGroup sections;

    public RoomSection(Room room, RoomBlockGroup blockGroup) {
        this.room = room;
        this.sections = blockGroup;
    }

    public RoomBlockGroup getSections() {
        return sections;
    }

    public Room getRoom() {
        return room;
    }

    /**
     * Equality and hashing use both the room and the sections, so each relies on those types' own
     * equals and hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RoomSection that = (RoomSection) o;
        return Objects.equals(room, that.room) &&
                Objects.equals(sections, that.sections);
    }

    @Override
    public int hashCode() {
        return Objects.hash(room, sections);
    }

    /**
     * The text labels the fields subRoom and roomBlocks rather than by their field names.
     */
    @Override
    public String toString() {
        return "RoomSection{" +
                "subRoom=" + room +
                ", roomBlocks=" + sections +
                '}';
    }
}
