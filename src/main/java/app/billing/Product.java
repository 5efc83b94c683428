/*
 * Describes a store product with its SKU, title, description, price text, trial length and billing
 * platform, all final and Gson-serialized. The constructor derives the structured price by passing
 * priceText through Price, so this constructor fails on price text that Price cannot parse. equals
 * and hashCode cover every field, including both the raw text and the derived Price.
 */
package app.billing;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import live.hatch.data.billing.BillingPlatformServiceName;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class Product {

    public static final int DEFAULT_VALUE = 0;

    @SerializedName("sku")
    public final String sku;

    @SerializedName("title")
    public final String title;

    @SerializedName("description")
    public final String description;

    @SerializedName("priceText")
    public final String priceText;

    @SerializedName("price")
    public final Price price;

    // Serialized under the key trialDays, the same key SentSubscriptionDetails uses for its int
    // trial length.
    @SerializedName("trialDays")
    public final long trialPeriodDays;

    @SerializedName("platform")
    public final BillingPlatformServiceName billingPlatform;

    public Product(
            final String sku,
            final String priceText,
            final String title,
            final String description,
            final long trialPeriodDays,
            final BillingPlatformServiceName billingPlatform
    ) {
        this.sku = sku;
        this.priceText = priceText;
        // Price parses priceText here, so a NumberFormatException from Price propagates out of
        // this constructor, and blank text yields a Price whose fields are both null.
        this.price = new Price(priceText);
        this.title = title;
        this.description = description;
        this.trialPeriodDays = trialPeriodDays;
        this.billingPlatform = billingPlatform;
    }

    public BillingPlatformServiceName getBillingPlatform() {
        return billingPlatform;
    }

    public String getDescription() {
        return description;
    }

    public Price getPrice() { return price; }

    public String getPriceText() {
        return priceText;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public long getTrialPeriodDays() { return trialPeriodDays; }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (Product.class != o.getClass())) {
            return false;
        }
        final Product product = (Product) o;
        // The primitive trial length and the platform are compared with ==, and the object fields
        // with Objects.equals, which lets any of them be null.
        return (trialPeriodDays == product.trialPeriodDays) &&
                Objects.equals(sku, product.sku) &&
                Objects.equals(priceText, product.priceText) &&
                Objects.equals(price, product.price) &&
                Objects.equals(title, product.title) &&
                Objects.equals(description, product.description) &&
                (billingPlatform == product.billingPlatform);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.sku, this.priceText, this.price, this.title, this.description, this.trialPeriodDays, this.billingPlatform);
    }

    @Override
    public String toString() {
        return "Product{" +
                "sku='" + sku + '\'' +
                ", priceText='" + priceText + '\'' +
                ", price=" + price +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", trialPeriodDays=" + trialPeriodDays +
                ", billingPlatform=" + billingPlatform +
                '}';
    }
}
