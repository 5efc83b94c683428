package app;

import android.util.Log;

/**
 * Item events: each item a game join is tracked for is written to the log.
 */
public final class ItemEvents {
    private ItemEvents() {
    }

    public static void track(Object item) {
        Log.d("ItemEvents", "track " + item);
    }
}
