// Stand-in for Play Billing's BillingClient (billing library 1.x, not served by Maven Central:
// its oldest there has another API). See BillingClientImpl for how it answers.
package com.android.billingclient.api;

public abstract class BillingClient {
    public abstract void startConnection(BillingClientStateListener listener);

    public abstract boolean isReady();

    public abstract Purchase.PurchasesResult queryPurchases(String skuType);

    public abstract void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener);

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);
}
