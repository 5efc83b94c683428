/*
 * Operator purchase bundle that Gson reads from upper-case JSON names. Its integer codes start at
 * 1, which leaves 0 to mean no bundle.
 */
package live.hatch.data.appconfig;

import com.google.gson.annotations.SerializedName;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

public enum PurchaseBundle implements IntValueProvider {
    @SerializedName("VODAFONE")
    VODAFONE(1),

    @SerializedName("SPRINT")
    SPRINT(2),

    @SerializedName("VERIZON")
    VERIZON(3);

    /**
     * Zero is kept for absence, since the real codes run from 1 to 3.
     */
    public static final int NULL_INT_VALUE = 0;

    public final int intValue;

    PurchaseBundle(final int intValue) {
        this.intValue = intValue;
    }

    @Override
    public int getIntValue() {
        return intValue;
    }

    public static PurchaseBundle from(final int intValue) {
        return EnumLookup.findByIntValue(PurchaseBundle.values(), intValue, null);
    }
}
