/*
 * Returns a per-installation id: a random UUID made on the first call and kept in private shared
 * preferences, so later calls return the same string.
 */
package app.audio.aac;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import app.presenter.VersionProvider;

public class DeviceStoreService implements VersionProvider {
	public static final String TAG = "DeviceStoreService";
	public static final String KEY_INSTALLATION_ID = "installation_id";
	public static final String PREFS_NAME = "device_store";
	public final SharedPreferences preferences;

	public DeviceStoreService(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public String getVersion() {
		String version = preferences.getString(KEY_INSTALLATION_ID, null);
		// apply updates the in-memory preferences at once and writes to disk asynchronously.
		if(version == null) {
			version = UUID.randomUUID().toString();
			preferences.edit().putString(KEY_INSTALLATION_ID, version).apply();
		}
		return version;
	}
}
