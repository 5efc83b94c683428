/*
 * Comparison relation of a config rule, which Gson maps from the JSON strings lt, eq, gt and
 * every. Each relation has a fixed integer code, and from turns a code back into a constant.
 */
package live.hatch.data.appconfig;

import com.google.gson.annotations.SerializedName;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

public enum ConfigRuleComparableRelation implements IntValueProvider {
    @SerializedName("lt")
    LT(0),
    @SerializedName("eq")
    EQ(1),
    @SerializedName("gt")
    GT(2),
    @SerializedName("every")
    EVERY(3);

    /**
     * -1 matches none of the codes 0 to 3, so it can mark a missing relation.
     */
    public static final int NULL_INT_VALUE = -1;

    public final int intValue;

    ConfigRuleComparableRelation(int intValue) {
        this.intValue = intValue;
    }

    @Override
    public int getIntValue() {
        return intValue;
    }

    public static ConfigRuleComparableRelation from(int intValue) {
        return EnumLookup.findByIntValue(values(), intValue, null);
    }
}
