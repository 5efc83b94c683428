/*
 * Immutable bundle of trial days, a Price and a billing platform, Gson-serialized under trialDays,
 * price and platform. equals and hashCode both cover all three, comparing the int and the platform
 * with == and the Price through its own value equality, so two details built from equal price text
 * and the same platform match.
 */
package app.billing;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import live.hatch.data.billing.BillingPlatformServiceName;

public class SentSubscriptionDetails {

    /**
     * An int here, although Product keeps its trial length as a long.
     */
    @SerializedName("trialDays")
    public final int trialDays;

    @SerializedName("price")
    public final Price price;

    @SerializedName("platform")
    public final BillingPlatformServiceName billingPlatform;

    public SentSubscriptionDetails(
            final int trialDays,
            final Price price,
            final BillingPlatformServiceName billingPlatform
    ) {
        this.trialDays = trialDays;
        this.price = price;
        this.billingPlatform = billingPlatform;
    }

    public BillingPlatformServiceName getBillingPlatform() {
        return billingPlatform;
    }

    public Price getPrice() {
        return price;
    }

    public int getTrialDays() { return trialDays; }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (SentSubscriptionDetails.class != o.getClass())) {
            return false;
        }
        final SentSubscriptionDetails that = (SentSubscriptionDetails) o;
        // A null price on both sides counts as equal through Objects.equals; a platform mismatch,
        // including null against non-null, returns false.
        return (this.trialDays == that.trialDays) &&
                Objects.equals(this.price, that.price) &&
                (this.billingPlatform == that.billingPlatform);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.trialDays, this.price, this.billingPlatform);
    }

    @Override
    public String toString() {
        return "SentSubscriptionDetails{" +
                "trialDays=" + trialDays +
                ", price=" + price +
                ", billingPlatform=" + billingPlatform +
                '}';
    }
}
