/*
 * Reads and writes boolean switches in a private SharedPreferences file named by PREFS_NAME, and
 * builds short strings that describe the device and OS. Developer mode counts as on when its
 * stored flag is true or when a file named KEY_DEVELOPER_FILE exists in the root of external
 * storage. Video capture is reported off on TV devices whatever is stored. Writes go through
 * apply, so they update memory at once and reach disk in the background.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class DevMode {
	public static final String LOG_TAG = "DevM";
	public static final String PREFS_NAME = "dev_mode";
	public static final String KEY_DEVELOPER_MODE = "developer_mode";
	public static final String KEY_VIDEO_CAPTURE = "video_capture_enabled";
	public static final String KEY_VIDEO_PLAYBACK = "video_playback_enabled";
	public static final String KEY_LIVE_SCORE = "live_score_enabled";
	public static final String KEY_INTERNAL_DEVICE = "hatch_is_internal_device";
	/**
	 * Used as a file name in external storage, not as a preference key.
	 */
	public static final String KEY_DEVELOPER_FILE = "hatch_developer_mode";

	public static String getOsVersion () {
		// SDK level and security patch string, joined by a slash.
		return Build.VERSION.SDK_INT + "/" + Build.VERSION.SECURITY_PATCH;
	}

	public static String getDeviceModel () {
		return Build.MANUFACTURER + '/' + Build.BRAND + '/' +
					   Build.MODEL + '/' + Build.PRODUCT;
	}

	public static boolean getBool (final Context context, final String key, final boolean deflt) {
		return getPrefs(context).getBoolean(key, deflt);
	}

	public static SharedPreferences getPrefs (final Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Looks for name directly under the external storage root; any exception while doing so is
	 * logged and reported as false.
	 */
	public static boolean hasExternalFile (final String name) {
		try {
			@SuppressWarnings("ConstantConditions")
			final File file =
					new File(Environment.getExternalStorageDirectory(), name);
			final boolean isTheOne = file.exists();
			file.getAbsolutePath();
			return isTheOne;
		} catch (Exception e) {
			Log.e(LOG_TAG, "Internal device check error", e);
			return false;
		}
	}

	public static boolean isDeveloperFilePresent () {
		return hasExternalFile(KEY_DEVELOPER_FILE);
	}

	public static boolean isDeveloperMode (final Context context) {
		// The stored flag is checked first, and the file system is touched only when that flag is
		// false.
		return getBool(context, KEY_DEVELOPER_MODE, false) ||
					   isDeveloperFilePresent();
	}

	public static boolean isLiveScoreEnabled (final Context context) {
		return getBool(context, KEY_LIVE_SCORE, false);
	}

	public static boolean isVideoCaptureEnabled (final Context context) {
		if (DeviceInfo.isTv(context)) {
			return false;
		} else {
			// Defaults to true when the key was never written; playback likewise defaults to true,
			// while developer mode and live score default to false.
			return getBool(context, KEY_VIDEO_CAPTURE, true);
		}
	}

	public static boolean isVideoPlaybackEnabled (final Context context) {
		return getBool(context, KEY_VIDEO_PLAYBACK, true);
	}

	public static void setDeveloperMode (final Context context, final boolean enabled) {
		putBool(context, KEY_DEVELOPER_MODE, enabled);
	}

	public static void setLiveScoreEnabled (final Context context, final boolean enabled) {
		putBool(context, KEY_LIVE_SCORE, enabled);
	}

	public static void putBool (final Context context, final String key, final boolean enabled) {
		getPrefs(context).edit().putBoolean(key, enabled).apply();
	}

	public static void setVideoCaptureEnabled (final Context context, final boolean enabled) {
		putBool(context, KEY_VIDEO_CAPTURE, enabled);
	}

	public static void setVideoPlaybackEnabled (final Context context, final boolean enabled) {
		putBool(context, KEY_VIDEO_PLAYBACK, enabled);
	}
}
