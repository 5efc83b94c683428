/*
 * Finds the device's OpenGL ES version string among the system-available features, returning null
 * when none is reported.
 */
package app.util;

import android.content.Context;
import android.content.pm.FeatureInfo;

public final class GlEsVersionUtils {

    public static String getGlEsVersion(Context context) {
        FeatureInfo[] featureInfos = context.getPackageManager().getSystemAvailableFeatures();

        if (featureInfos != null) {
            for (FeatureInfo featureInfo : featureInfos) {
                // The feature without a name carries the OpenGL ES version
                if (featureInfo.name == null) {
                    // Only the first unnamed feature is checked; if its version is undefined the
                    // method returns null without looking further.
                    if (featureInfo.reqGlEsVersion != FeatureInfo.GL_ES_VERSION_UNDEFINED) {
                        return featureInfo.getGlEsVersion();
                    } else {
                        return null;
                    }
                }
            }
        }
        return null;
    }
}
