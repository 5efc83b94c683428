/*
 * Portrait or landscape orientation, read by Gson from lower-case names, exposed as codes 1 and 2,
 * and paired with the matching ActivityInfo screen-orientation constant.
 */
package live.hatch.data;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

public enum Orientation implements IntValueProvider {
    @SerializedName("portrait")
    PORTRAIT(1, SCREEN_ORIENTATION_PORTRAIT),
    @SerializedName("landscape")
    LANDSCAPE(2, SCREEN_ORIENTATION_LANDSCAPE);

    /**
     * 0 is kept for a null orientation; no constant uses it.
     */
    public static final int NULL_INT_VALUE = 0;
    public final int intValue;
    public final int androidOrientation;

    Orientation(int intValue, int androidOrientation) {
        this.intValue = intValue;
        this.androidOrientation = androidOrientation;
    }

    public static Orientation from(int intValue) {
        // from passes LANDSCAPE and fromNullable passes null as EnumLookup's third argument; that
        // is the only difference between them.
        return EnumLookup.findByIntValue(values(), intValue, LANDSCAPE);
    }

    @Nullable
    public static Orientation fromNullable(int intValue) {
        return EnumLookup.findByIntValue(values(), intValue, null);
    }

    public int getAndroidOrientation() {
        return androidOrientation;
    }

    @Override
    public int getIntValue() {
        return intValue;
    }
}
