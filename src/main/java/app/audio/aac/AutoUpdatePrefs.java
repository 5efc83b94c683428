/*
 * Keeps the time of the last auto-update check in a private SharedPreferences file, as the
 * ISO-8601 text from Instant.toString. A null Instant is stored as an empty string. An empty or
 * missing value reads back as null, and any other stored text goes through Instant.parse.
 */
package app.audio.aac;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.threeten.bp.Instant;

import app.presenter.TimestampHolder;

public class AutoUpdatePrefs implements TimestampHolder {

    public static final String AUTO_UPDATE_PREFS_NAME = "auto_update";
    public static final String LAST_CHECK_KEY = "last_auto_update_check";
    public final SharedPreferences prefs;

    public AutoUpdatePrefs(Context cx) {
        prefs = cx.getSharedPreferences(AUTO_UPDATE_PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void setTimestamp(Instant i) {
        prefs.edit().putString(LAST_CHECK_KEY, i == null ? "" : i.toString()).apply();
    }

    @Override
    public Instant getTimestamp() {
        String raw = prefs.getString(LAST_CHECK_KEY, null);
        return TextUtils.isEmpty(raw) ? null : Instant.parse(raw);
    }
}
