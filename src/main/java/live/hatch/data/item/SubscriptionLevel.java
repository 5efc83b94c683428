/*
 * Enumerates subscription levels, each with a Gson JSON name and a fixed integer code; from maps a
 * code back to a constant through EnumLookup.
 */
package live.hatch.data.item;

import com.google.gson.annotations.SerializedName;

import app.rx.IntValueProvider;
import app.rx.EnumLookup;

public enum SubscriptionLevel implements IntValueProvider {
    @SerializedName("NONE")
    NONE(1),
    @SerializedName("PREMIUM")
    PREMIUM(2);

    /**
     * Reserved code for an absent level; NONE uses 1 and PREMIUM uses 2, so no constant carries 0.
     */
    public static final int NULL_INT_VALUE = 0;
    public final       int intValue;

    SubscriptionLevel(final int intValue) {
        this.intValue = intValue;
    }

    public static SubscriptionLevel from(final int intValue) {
        return EnumLookup.findByIntValue(SubscriptionLevel.values(), intValue, null);
    }

    @Override
    public int getIntValue() {
        return this.intValue;
    }
}
