package app.recommendation;

public class RowKeys {

    /**
     * Creates a key for a list index.
     */
    public static String buildKey(String prefix, int index) {
        // For example, prefix "room7" with index 31 gives "room7:31".
        return prefix + ':' + index;
    }

    public static String buildRoomKey(RoomContext mediaItems, int index) {
        return buildKey(mediaItems.getRoom().getId(), index);
    }


}
