/*
 * Records one store purchase as an immutable value: SKU, purchase time, token, order id,
 * auto-renew flag, an Amazon user id, receipt id and package name. Each is Gson-serialized under
 * its own key, with the SKU stored under productId. PurchaseBuilder collects the same eight values
 * in mutable public fields and chained setters, and build passes them to the constructor in its
 * parameter order. equals and hashCode cover all eight fields, so two purchases match only when
 * every one of them agrees.
 */
package app.billing;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public final class Purchase {

    /**
     * The JSON key is productId while the Java name is sku; code reading raw JSON must use
     * productId.
     */
    @SerializedName("productId")
    public final String sku;

    /**
     * Stored as a long exactly as given; this class applies no unit or range check to it.
     */
    @SerializedName("purchaseTime")
    public final long purchaseTime;

    @SerializedName("purchaseToken")
    public final String purchaseToken;

    @SerializedName("orderId")
    public final String orderId;

    @SerializedName("autoRenewing")
    public final boolean autoRenewing;

    @SerializedName("amazonUserId")
    public final String amazonUserId;

    @SerializedName("receiptId")
    public final String receiptId;

    @SerializedName("packageName")
    public final String packageName;

    public Purchase(
            final String sku,
            final long purchaseTime,
            final String purchaseToken,
            final String orderId,
            final boolean autoRenewing,
            final String amazonUserId,
            final String receiptId,
            final String packageName
    ) {
        this.sku = sku;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
        this.autoRenewing = autoRenewing;
        this.amazonUserId = amazonUserId;
        this.receiptId = receiptId;
        this.packageName = packageName;
    }

    public String getAmazonUserId() {
        return amazonUserId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getReceiptId() { return receiptId; }

    public String getSku() {
        return sku;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (Purchase.class != o.getClass())) {
            return false;
        }
        final Purchase purchase = (Purchase) o;
        // Primitive fields are compared first with ==, then each string through Objects.equals, so
        // null strings on both sides count as equal.
        return (purchaseTime == purchase.purchaseTime) &&
                (autoRenewing == purchase.autoRenewing) &&
                Objects.equals(sku, purchase.sku) &&
                Objects.equals(purchaseToken, purchase.purchaseToken) &&
                Objects.equals(orderId, purchase.orderId) &&
                Objects.equals(amazonUserId, purchase.amazonUserId) &&
                Objects.equals(receiptId, purchase.receiptId) &&
                Objects.equals(packageName, purchase.packageName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                this.sku,
                this.purchaseTime,
                this.purchaseToken,
                this.orderId,
                this.autoRenewing,
                this.amazonUserId,
                this.receiptId,
                this.packageName
        );
    }

    @Override
    public String toString() {
        return "Purchase{" +
                "sku='" + sku + '\'' +
                ", purchaseTime=" + purchaseTime +
                ", purchaseToken='" + purchaseToken + '\'' +
                ", orderId='" + orderId + '\'' +
                ", autoRenewing=" + autoRenewing +
                ", amazonUserId='" + amazonUserId + '\'' +
                ", receiptId='" + receiptId + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }

    /**
     * Fields left unset keep Java defaults: null for the strings, 0 for purchaseTime and false for
     * autoRenewing. build does no validation, so a fresh builder yields a Purchase holding only
     * those defaults.
     */
    public static class PurchaseBuilder {

        public String sku;

        public long purchaseTime;

        public String purchaseToken;

        public String orderId;

        public boolean autoRenewing;

        public String amazonUserId;

        public String receiptId;

        public String packageName;

        public PurchaseBuilder() {
        }

        /**
         * Each call creates a new Purchase from the current field values, so one builder can
         * produce several purchases, and changing the builder afterwards does not affect purchases
         * already built.
         */
        public Purchase build() {
            // The argument order must match the Purchase constructor; swapping two String
            // arguments would still compile but put values in the wrong fields.
            return new Purchase(
                    this.sku,
                    this.purchaseTime,
                    this.purchaseToken,
                    this.orderId,
                    this.autoRenewing,
                    this.amazonUserId,
                    this.receiptId,
                    this.packageName
            );
        }

        /**
         * Every setter stores its value and returns the same builder so calls can be chained, for
         * example new PurchaseBuilder().setSku(s).setPurchaseTime(t).build().
         */
        public PurchaseBuilder setAmazonUserId(String amazonUserId) {
            this.amazonUserId = amazonUserId;
            return this;
        }

        public PurchaseBuilder setAutoRenewing(boolean autoRenewing) {
            this.autoRenewing = autoRenewing;
            return this;
        }

        public PurchaseBuilder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public PurchaseBuilder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public PurchaseBuilder setPurchaseTime(long purchaseTime) {
            this.purchaseTime = purchaseTime;
            return this;
        }

        public PurchaseBuilder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public PurchaseBuilder setReceiptId(String receiptId) {
            this.receiptId = receiptId;
            return this;
        }

        public PurchaseBuilder setSku(String sku) {
            this.sku = sku;
            return this;
        }
    }
}
