/*
 * Life-cycle state of a competition: draft, active or archive. Gson reads it from the JSON names,
 * and it is stored as codes 1 to 3. Code 0 is reserved for no state, and from maps a stored code
 * back with null as its third argument.
 */
package live.hatch.data.competition;

import com.google.gson.annotations.SerializedName;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

public enum CompetitionState implements IntValueProvider {
    @SerializedName("DRAFT")
    DRAFT(1),
    @SerializedName("ACTIVE")
    ACTIVE(2),
    @SerializedName("ARCHIVE")
    ARCHIVE(3);

    public static final int NULL_INT_VALUE = 0;

    public final int intValue;

    CompetitionState(final int intValue) {
        this.intValue = intValue;
    }

    @Override
    public int getIntValue() {
        return intValue;
    }

    public static CompetitionState from(final int intValue) {
        return EnumLookup.findByIntValue(values(), intValue, null);
    }
}
