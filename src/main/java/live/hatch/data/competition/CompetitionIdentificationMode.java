/*
 * How competition players are identified: by MSISDN or by name. Each mode has a Gson JSON name and
 * a code of 1 or 2. Code 0 marks no mode, and from maps a stored code back with null as its third
 * argument.
 */
package live.hatch.data.competition;

import com.google.gson.annotations.SerializedName;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

public enum CompetitionIdentificationMode implements IntValueProvider {
    @SerializedName("MSISDN")
    MSISDN(1),

    @SerializedName("NAME")
    NAME(2);

    public static final int NULL_INT_VALUE = 0;

    public final int intValue;

    CompetitionIdentificationMode(final int intValue) {
        this.intValue = intValue;
    }

    @Override
    public int getIntValue() {
        return intValue;
    }

    public static CompetitionIdentificationMode from(final int intValue) {
        return EnumLookup.findByIntValue(values(), intValue, null);
    }
}
