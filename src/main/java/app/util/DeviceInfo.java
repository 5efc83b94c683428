/*
 * Answers device questions from a Context: which form factor the app runs on, whether it is in a
 * television UI mode or has a particular system feature, and what version text to show.
 * getDeviceType checks the isTablet resource flag first and only then the TV check, which goes
 * through the shared IS_TV_MODE value rather than querying UiModeManager directly. The two version
 * methods each put a localized label in front of a version string, one for the app and one for the
 * stream renderer. No state is kept beyond the static constants and IS_TV_MODE.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import live.hatch.R;

import local.glow.GameRenderer;

import app.core.DebugFlags;

import app.rx.LazyParamValue;

public class DeviceInfo {

    //
    // STATIC FIELDS
    //

    public final static String TYPE_MOBILE = "MOBILE";

    public final static String TYPE_TABLET = "TABLET";

    public final static String TYPE_TV = "TV";

    /**
     * System feature name that isFireTv asks the PackageManager about.
     */
    public final static String FIRE_TV_FEATURE = "amazon.hardware.fire_tv";

    public final static String NEWLINE = "\n";

    /**
     * Maps a Context to whether the UI mode service reports the television mode type; isTv reads
     * it through get(context).
     */
    public final static LazyParamValue<Context, Boolean> IS_TV_MODE =
            new LazyParamValue<>(context -> {
                UiModeManager uiMode = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
                boolean isTV = uiMode.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
                return isTV;
            });

    //
    // STATIC METHODS
    //

    public static String getAboutVersion(Context context) {
        // The result is the localized label, a space and the fixed version string, e.g. "<label>
        // 1.25.0".
        StringBuilder builder = new StringBuilder(20);

        builder.append(context.getString(R.string.options_about_app_version))
                .append(' ')
                .append("1.25.0");

        // Non-release builds also get the extra build string in parentheses after the version.
        if (!DebugFlags.isRelease()) {
            builder.append(" (")
                    .append("1ac4d12d0")
                    .append(')');
        }

        return builder.toString();
    }

    public static String getStreamVersion(Context context) {
        // The stream version comes from the renderer library, not from this app's build values.
        String glowVersion = GameRenderer.getVersionIdentifier();

        StringBuilder builder = new StringBuilder(45);
        builder.append(context.getString(R.string.options_about_stream_version))
                .append(" ")
                .append(glowVersion);
        return builder.toString();
    }

    @SuppressLint("NewApi")
    public static boolean isFireTv(Context context) {
        PackageManager manager = context.getPackageManager();
        return manager.hasSystemFeature(FIRE_TV_FEATURE);
    }

    public static String getDeviceType(Context context) {
        // The tablet flag is checked before the TV mode, so a device whose resources set isTablet
        // reports TABLET even in television UI mode; anything else falls back to MOBILE.
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            return TYPE_TABLET;
        } else if (isTv(context)) {
            return TYPE_TV;
        } else {
            return TYPE_MOBILE;
        }
    }

    public static boolean isTv(Context context) {
        return IS_TV_MODE.get(context);
    }
}
