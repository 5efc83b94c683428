package app;

import java.util.HashMap;
import java.util.Map;

import live.hatch.data.item.Room;

/**
 * Parameters that analytics events about a room carry.
 */
public final class AnalyticsParams {

    private AnalyticsParams() {
    }

    /** The room's id and position, in a new map the caller may add to. */
    public static Map<String, String> forRoom(Room room, int roomIndex) {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", room.getId());
        params.put("roomIndex", String.valueOf(roomIndex));
        return params;
    }
}
