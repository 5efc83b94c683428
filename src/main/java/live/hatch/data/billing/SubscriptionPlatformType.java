/*
 * Platforms a subscription can be bought on, with codes 1 to 7. These codes follow a different
 * order from BillingPlatformServiceName: AMAZON is 1 here but 2 there, so the two enums' codes are
 * not interchangeable.
 */
package live.hatch.data.billing;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

public enum SubscriptionPlatformType implements IntValueProvider {
    AMAZON(1),
    GOOGLE(2),
    SAMSUNG(3),
    SPRINT(4),
    VODAFONE(5),
    VERIZON(6),
    PROMOTION(7);

    public final int intValue;

    SubscriptionPlatformType(final int intValue) {
        this.intValue = intValue;
    }

    public static SubscriptionPlatformType from(final int intValue) {
        return EnumLookup.findByIntValue(values(), intValue, null);
    }

    @Override
    public int getIntValue() {
        return intValue;
    }

    /**
     * Prints only the code; for example, GOOGLE gives SubscriptionPlatformType{intValue=2}.
     */
    @Override
    public String toString() {
        return "SubscriptionPlatformType{" +
                "intValue=" + intValue +
                '}';
    }
}
