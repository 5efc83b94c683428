/*
 * Subscription states that Gson reads from their own constant names and that IntValueProvider
 * exposes as codes 1 to 4. from resolves a code via EnumLookup with null as its third argument,
 * unlike GameStartMode, which passes DEFAULT.
 */
package live.hatch.base;

import com.google.gson.annotations.SerializedName;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

public enum SubscriptionState implements IntValueProvider {
    @SerializedName("NOT_SELECTED")
    NOT_SELECTED(1),
    @SerializedName("FREE")
    FREE(2),
    @SerializedName("PREMIUM")
    PREMIUM(3),
    @SerializedName("EXPIRED")
    EXPIRED(4);

    public final int intValue;

    SubscriptionState(int intValue) {
        this.intValue = intValue;
    }

    public static SubscriptionState from(int intValue) {
        return EnumLookup.findByIntValue(values(), intValue, null);
    }

    @Override
    public int getIntValue() {
        return intValue;
    }
}
