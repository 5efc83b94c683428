/*
 * Persists one playroom id string in private shared preferences; the host controller saves the
 * active playroom's id here and reads it back to try reusing it.
 */
package app.playroom;

import android.content.Context;
import android.content.SharedPreferences;

import app.presenter.StringStore;

public class PlayroomPrefs implements StringStore {

    public static final String PREFS_NAME = "playroom_shared_prefs";
    public static final String KEY_PLAYROOM_ID = "pref_playroom_id";

    public static final String CACHE_TAG = "PlayroomCacheS";

    public final SharedPreferences prefs;

    public PlayroomPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void setValue(String value) {
        prefs.edit().putString(KEY_PLAYROOM_ID, value).apply();
    }

    @Override
    public String getValue() {
        // Returns null when nothing is stored, which the host treats as blank.
        return prefs.getString(KEY_PLAYROOM_ID, null);
    }

}
