/*
 * Keeps the user's profile ID, nickname and notification settings in memory and in a private
 * preferences file, so they can be read before the profile loads. They are seeded from preferences
 * at construction and overwritten on each profile emission that has an ID. Separately, a whole
 * OwnProfile is stored as JSON through setMode and getMode, and a boolean flag through setEnabled
 * and isVisible. The profile stream touches neither.
 */
package app.audio.aac;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.concurrent.atomic.AtomicReference;

import app.linking.token.NotificationSettings;
import app.linking.token.OwnProfile;
import app.presenter.AccountProvider;
import app.presenter.ContentRepository;
import app.result.Result;

public class UserProfileCache extends DelegatingLifecycle implements AccountProvider {
    public static final String TAG = "UserDataCacheS";
    public static final String PREFS_NAME = "cached_profile";
    public static final String KEY_PROFILE_ID = "profile_id";
    public static final String KEY_PROFILE_NAME = "profile_name";
    public static final String KEY_PROFILE_SETTINGS = "profile_settings";
    public static final String KEY_REFRESH_REQUIRED = "profile_refresh_required";
    public static final String KEY_PROFILE = "profile";

    /**
     * AtomicReference fields let getters on any thread see values set by the profile subscription.
     */
    public final AtomicReference<String> profileId = new AtomicReference<>(null);
    public final AtomicReference<String> profileName = new AtomicReference<>(null);
    public final AtomicReference<NotificationSettings> settings = new AtomicReference<>(null);

    public final SharedPreferences prefs;
    public final Gson gson;

    public UserProfileCache(Context context, ContentRepository presenter) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Prefetch
        profileId.set(prefs.getString(KEY_PROFILE_ID, null));
        profileName.set(prefs.getString(KEY_PROFILE_NAME, null));

        gson = new Gson();
        final String settingsValue = prefs.getString(KEY_PROFILE_SETTINGS, null);
        // A corrupt settings value is logged and settings stay null; the ID and name are
        // unaffected.
        if (settingsValue != null) {
            try {
                final NotificationSettings loadedSettings = gson.fromJson(settingsValue,
                        NotificationSettings.class);
                settings.set(loadedSettings);
            } catch (Exception e) {
                Log.e(TAG, "Profile settings load error: " + e);
            }
        }

        delegate.attachObservable(presenter.observeOwnProfile().doOnNext((j) -> {
                    final String message = "Profile emission: " + j;
                })
                .filter(Result::hasDataValue)
                .map(Result::getData), (data) -> {
            // Profiles without an ID are ignored, so a known ID is never replaced with null.
            if (data == null || data.getId() == null) {
                return;
            }

            final String changedMessage = "Cached profile data changed: " + data;

            profileId.set(data.getId());
            profileName.set(data.getNick());

            final NotificationSettings newSettings = data.getSettings();
            settings.set(newSettings);
            final String settingsMessage = "Cached settings changed: " + newSettings;

            // Persists the same three values; Gson writes null settings as the JSON text null.
            prefs.edit()
                    .putString(KEY_PROFILE_ID, data.getId())
                    .putString(KEY_PROFILE_NAME, data.getNick())
                    .putString(KEY_PROFILE_SETTINGS, gson.toJson(newSettings))
                    .apply();
        });
    }

    @Override
    public NotificationSettings getSelectedItem() {
        return settings.get();
    }

    @Override
    public OwnProfile getMode() {
        // Parsed anew on each call; returns null when nothing has been stored.
        final String json = prefs.getString(KEY_PROFILE, null);
        return json != null ? gson.fromJson(json, OwnProfile.class) : null;
    }

    @Override
    public String getTitle() {
        return profileName.get();
    }

    @Override
    public String getSubtitle() {
        return profileId.get();
    }

    @Override
    public void setSelectedItem(NotificationSettings item) {
        // Updates memory only; the stored settings change with the next profile emission.
        settings.set(item);
    }

    @Override
    public void setEnabled(boolean value) {
        // Writes the flag that isVisible reads, which defaults to false.
        prefs.edit().putBoolean(KEY_REFRESH_REQUIRED, value).apply();
    }

    @Override
    public void setMode(OwnProfile mode) {
        if (mode == null) {
            prefs.edit().remove(KEY_PROFILE).apply();
        } else {
            prefs.edit().putString(KEY_PROFILE, gson.toJson(mode)).apply();
        }
    }

    @Override
    public boolean isVisible() {
        return prefs.getBoolean(KEY_REFRESH_REQUIRED, false);
    }
}
