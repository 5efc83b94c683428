package app.util;

import android.content.Context;
import android.os.Build;

/**
 * What the device can do with media.
 */
public final class MediaCapabilities {

    private MediaCapabilities() {
    }

    /** Gameplay capture encodes through MediaCodec callbacks, which need Android 6.0. */
    public static boolean isCaptureSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
