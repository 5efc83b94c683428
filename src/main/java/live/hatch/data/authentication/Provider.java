/*
 * Account providers, each with a code from 1 to 5 and a provider name equal to its JSON name. from
 * resolves codes and passes PHONENUMBER as the lookup's third argument. Code 0 stays reserved for
 * no provider.
 */
package live.hatch.data.authentication;

import com.google.gson.annotations.SerializedName;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

public enum Provider implements IntValueProvider {
    @SerializedName("PHONENUMBER")
    PHONENUMBER(1, "PHONENUMBER"),

    @SerializedName("GOOGLE")
    GOOGLE(2, "GOOGLE"),

    @SerializedName("DOCOMO")
    DOCOMO(3, "DOCOMO"),

    @SerializedName("RETAIL")
    RETAIL(4, "RETAIL"),

    @SerializedName("TESTING")
    TESTING(5, "TESTING");

    public final static int NULL_INT_VALUE = 0;

    public final int intValue;
    /**
     * This name is a literal kept apart from name(), so renaming a constant leaves getProviderName
     * output unchanged.
     */
    public final String providerName;

    Provider(final int intValue, final String providerName) {
        this.intValue = intValue;
        this.providerName = providerName;
    }

    public static Provider from(final int intValue) {
        return EnumLookup.findByIntValue(values(), intValue, PHONENUMBER);
    }

    @Override
    public int getIntValue() {
        return this.intValue;
    }

    public String getProviderName() {
        return providerName;
    }
}
