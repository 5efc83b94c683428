/*
 * Keeps per-hint show counts in a private SharedPreferences file named from the prefix and the
 * given key. isValidScreen tells whether a hint may still appear, and setScreen records one more
 * showing.
 */
package app.audio.aac;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.DebugFlags;
import app.presenter.ScreenKeys;

/**
 * Counts how often each hint was shown, in a prefs file of its own.
 */
public class HintDisplayPrefs implements ScreenKeys {
    public static final String PREFS_PREFIX = "hint_display_";
    public final SharedPreferences prefs;

    public HintDisplayPrefs(String key, Context context) {
        prefs = context.getSharedPreferences(PREFS_PREFIX + key, Context.MODE_PRIVATE);
    }

    private int getShownCount(String key) {
        return prefs.getInt(key, 0);
    }

    @Override
    public boolean isValidScreen(String key, int allowedShows) {
        if (DebugFlags.isHintsDisabled()) {
            return false;
        }
        return getShownCount(key) < allowedShows;
    }

    @Override
    public void setScreen(String key) {
        // apply() updates the in-memory value at once and writes to disk asynchronously.
        prefs.edit().putInt(key, getShownCount(key) + 1).apply();
    }
}
