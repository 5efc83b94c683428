/*
 * Two gender values that Gson reads from the strings FEMALE and MALE and that IntValueProvider
 * exposes as codes 1 and 2; from resolves a code through EnumLookup, passing null as its third
 * argument.
 */
package live.hatch.base;

import com.google.gson.annotations.SerializedName;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

public enum Gender implements IntValueProvider {
    @SerializedName("FEMALE")
    FEMALE(1),
    @SerializedName("MALE")
    MALE(2);

    public final int intValue;

    Gender(int intValue) {
        this.intValue = intValue;
    }

    public static Gender from(int intValue) {
        return EnumLookup.findByIntValue(values(), intValue, null);
    }

    @Override
    public int getIntValue() {
        return intValue;
    }
}
