/*
 * Billing services that a purchase can come from. Each service fixes four facts: an integer code
 * for storage, the platform category it belongs to, a label for analytics and whether it counts as
 * paid. Gson maps the upper-case JSON names to constants, and from turns a stored code back into a
 * constant. Store and operator services are marked paid, and the two promotion entries are not.
 */
package live.hatch.data.billing;

import com.google.gson.annotations.SerializedName;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

public enum BillingPlatformServiceName implements IntValueProvider {
    @SerializedName("GOOGLE")
    GOOGLE(1, BillingPlatformType.STORE, "Google", true),
    @SerializedName("AMAZON")
    AMAZON(2, BillingPlatformType.STORE, "Amazon", true),
    @SerializedName("SPRINT")
    SPRINT(3, BillingPlatformType.OPERATOR, "Sprint", true),
    @SerializedName("SAMSUNG")
    SAMSUNG(4, BillingPlatformType.STORE, "Samsung", true),
    @SerializedName("VODAFONE")
    VODAFONE(5, BillingPlatformType.OPERATOR, "Vodafone", true),
    @SerializedName("VERIZON")
    VERIZON(6, BillingPlatformType.OPERATOR, "Verizon", true),
    @SerializedName("PROMOTION")
    PROMOTION(7, BillingPlatformType.PROMO, "Promotion", false),
    @SerializedName("ANON_PROMOTION")
    ANON_PROMOTION(8, BillingPlatformType.PROMO, "Anonymous promotion", false),
    @SerializedName("APPLE")
    APPLE(9, BillingPlatformType.STORE, "Apple", true);

    /**
     * Zero stays free to mean absence, since the real codes run from 1 to 9.
     */
    public static final int NULL_INT_VALUE = 0;

    public final int intValue;
    public final BillingPlatformType type;
    /**
     * A readable label kept apart from the JSON name; for example, ANON_PROMOTION reports
     * "Anonymous promotion".
     */
    public final String analyticsName;
    /**
     * False only for PROMOTION and ANON_PROMOTION, so isPaid separates promotional grants from
     * bought ones.
     */
    public final boolean paid;

    BillingPlatformServiceName(final int intValue, final BillingPlatformType type, final String analyticsName, final boolean paid) {
        this.intValue = intValue;
        this.type = type;
        this.analyticsName = analyticsName;
        this.paid = paid;
    }

    public static BillingPlatformServiceName from(final int intValue) {
        return EnumLookup.findByIntValue(BillingPlatformServiceName.values(), intValue, null);
    }

    public String getAnalyticsName() {
        return analyticsName;
    }

    @Override
    public int getIntValue() {
        return intValue;
    }

    public BillingPlatformType getType() {
        return type;
    }

    public boolean isPaid() {
        return paid;
    }
}
