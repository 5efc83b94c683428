/*
 * Log streams that Gson reads from anon, user and always_anon and that IntValueProvider exposes as
 * codes 1 to 3; anonymous is true for both anon variants.
 */
package live.hatch.data;

import com.google.gson.annotations.SerializedName;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

public enum LogStream implements IntValueProvider {
    @SerializedName("anon")
    ANON(1, true),
    @SerializedName("user")
    USER(2, false),
    @SerializedName("always_anon")
    ALWAYS_ANON(3, true);

    public final int intValue;
    public final boolean anonymous;

    LogStream(int intValue, boolean anonymous) {
        this.intValue = intValue;
        this.anonymous = anonymous;
    }

    public static LogStream from(int intValue) {
        // USER, the only non-anonymous constant, is passed to EnumLookup as the third argument.
        return EnumLookup.findByIntValue(values(), intValue, USER);
    }

    @Override
    public int getIntValue() {
        return intValue;
    }

    /** `anon` and `always_anon` both map to this one. */
    public boolean isAnonymous() {
        return anonymous;
    }
}
