package app.catalog.model;

import java.util.List;

import live.hatch.data.item.Room;

/**
 * POJO to hold a list of rooms
 */
public class RoomList {

    public final List<Room> rooms;

    /**
     * Keeps the given list itself, so later changes to it show through rooms.
     */
    public RoomList(List<Room> subRooms) {
        this.rooms = subRooms;
    }

    public List<Room> getRooms() {
        return rooms;
    }
}
