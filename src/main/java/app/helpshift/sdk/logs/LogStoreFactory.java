/*
 * Caches one LogStore per name in a static map. The first call for a name creates the store with
 * that call's version; later calls return the same store and ignore their own version and context.
 */
package app.helpshift.sdk.logs;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the one log store of each name.
 */
public final class LogStoreFactory {

    private static final Map<String, LogStore> stores = new HashMap<>();

    public static synchronized LogStore create(Context context, String name, String version) {
        LogStore store = stores.get(name);
        if (store == null) {
            store = new LogStore(name, version);
            stores.put(name, store);
        }
        return store;
    }
}
