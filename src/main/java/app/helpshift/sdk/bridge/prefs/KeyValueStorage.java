/*
 * Wraps a SharedPreferences file. Reads go straight to the preferences, while writes and removals
 * go through the nested Backend, which holds the same preferences object.
 */
package app.helpshift.sdk.bridge.prefs;

import android.content.SharedPreferences;

/**
 * The SDK's saved values, in a preferences file.
 */
public class KeyValueStorage {

    public final Backend backend;

    public KeyValueStorage(SharedPreferences prefs) {
        this.backend = new Backend(prefs);
    }

    public String getString(String key) {
        // Returns null when the key was never set or has been removed.
        return backend.prefs.getString(key, null);
    }

    public boolean getBoolean(String key) {
        return backend.prefs.getBoolean(key, false);
    }

    public static class Backend {

        final SharedPreferences prefs;

        Backend(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public void set(String key, String value) {
            // apply() writes to disk in the background, but the next getString on these
            // preferences sees the new value at once.
            prefs.edit().putString(key, value).apply();
        }

        public void remove(String key) {
            prefs.edit().remove(key).apply();
        }
    }
}
