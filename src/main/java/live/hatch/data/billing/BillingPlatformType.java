/*
 * Coarse category of a billing service: store, operator or promotion, with codes 1 to 3.
 * BillingPlatformServiceName tags each service with one of these.
 */
package live.hatch.data.billing;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

public enum BillingPlatformType implements IntValueProvider {
    STORE(1),
    OPERATOR(2),
    PROMO(3);

    public final int intValue;

    BillingPlatformType(final int intValue) {
        this.intValue = intValue;
    }

    public static BillingPlatformType from(final int intValue) {
        return EnumLookup.findByIntValue(BillingPlatformType.values(), intValue, null);
    }

    @Override
    public int getIntValue() {
        return intValue;
    }
}
