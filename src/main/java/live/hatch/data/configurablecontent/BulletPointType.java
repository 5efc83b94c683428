package live.hatch.data.configurablecontent;

import com.google.gson.annotations.SerializedName;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

/**
 * Represents type of a bullet point.
 */
public enum BulletPointType implements IntValueProvider {
    /**
     * Serialization / deserialization value: {@code 1}.
     */
    @SerializedName("CHECK") CHECK(1),
    /**
     * Serialization / deserialization value: {@code 2}.
     */
    @SerializedName("PLUS") PLUS(2);


    /**
     * No constant uses 0, so 0 marks the absence of a bullet type, and from(0) returns null.
     */
    public static final int NULL_INT_VALUE = 0;

    /**
     * Finds a value of this {@link Enum} from its {@code int} value.
     *
     * @param intValue {@code int} value
     * @return found value or {@code null} if none were found
     */
    public static BulletPointType from(int intValue) {
        // Unknown codes return null instead of throwing, so callers must handle a missing type.
        return EnumLookup.findByIntValue(values(), intValue, null);
    }

    public final int intValue;

    BulletPointType(int intValue) {
        this.intValue = intValue;
    }

    @Override
    public int getIntValue() {
        return intValue;
    }
}
