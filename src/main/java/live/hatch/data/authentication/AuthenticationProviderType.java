/*
 * Sign-in provider types that Gson reads from JSON names such as PHONE or GOOGLE. Each type has a
 * code from 0 to 8 for storage, and from maps a code back with PHONE_NUMBER_VERIFICATION as the
 * lookup's third argument.
 */
package live.hatch.data.authentication;

import com.google.gson.annotations.SerializedName;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

public enum AuthenticationProviderType implements IntValueProvider {
    /**
     * Here JSON names differ from constant names: "PHONE" maps to PHONE_NUMBER_VERIFICATION.
     * Renaming a constant therefore leaves parsing unchanged, but editing the annotation breaks
     * it.
     */
    @SerializedName("PHONE")
    PHONE_NUMBER_VERIFICATION(0),
    @SerializedName("DOCOMO")
    DOCOMO_ACCOUNT(1),
    @SerializedName("ANONYMOUS")
    ANONYMOUS(2),
    @SerializedName("GOOGLE")
    GOOGLE_ACCOUNT(3),
    @SerializedName("TESTING_TOKEN")
    TESTING_TOKEN(4),
    @SerializedName("RETAIL")
    RETAIL(5),
    @SerializedName("COMPETITION_PLAYER")
    COMPETITION_PLAYER(6),
    @SerializedName("AMAZON")
    AMAZON_ACCOUNT(7),
    @SerializedName("EMAIL")
    EMAIL(8);

    /**
     * -1 lies outside the code range 0 to 8.
     */
    public final static int NULL_INT_VALUE = -1;

    public final int intValue;

    AuthenticationProviderType(final int intValue) {
        this.intValue = intValue;
    }

    public static AuthenticationProviderType from(final int intValue) {
        return EnumLookup.findByIntValue(values(), intValue, PHONE_NUMBER_VERIFICATION);
    }

    @Override
    public int getIntValue() {
        return intValue;
    }
}
