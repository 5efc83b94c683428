package app.audio.aac;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import app.tracking.link.InstallReferrer;

/**
 * Keeps the install referrer (the campaign the app was installed from, with any linked game or
 * room) in the app's preferences, so every part of the app reads the same one.
 */
public class CampaignInfoProvider {
    public static final String PREFS_NAME = "campaign_info";
    public static final String KEY_INSTALL_REFERRER = "install_referrer";

    public final SharedPreferences prefs;
    public final Gson gson = new Gson();

    public CampaignInfoProvider(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null until a referrer was stored.
     */
    public InstallReferrer getInstallReferrer() {
        String json = prefs.getString(KEY_INSTALL_REFERRER, null);
        return json == null ? null : gson.fromJson(json, InstallReferrer.class);
    }

    public void setInstallReferrer(InstallReferrer referrer) {
        prefs.edit().putString(KEY_INSTALL_REFERRER, referrer == null ? null : gson.toJson(referrer)).apply();
    }
}
