// Stand-in for Play Billing's BillingClientImpl (billing library 1.x). There is no Play Store
// here: it answers unpaid. The connection succeeds, the store knows no product, a buy intent is
// refused with BILLING_UNAVAILABLE, and the purchases are only those a test itself puts in
// testPurchases.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

public class BillingClientImpl extends BillingClient {
    public static final int BILLING_UNAVAILABLE = 3;
    public static final List<Purchase> testPurchases = new ArrayList<>();

    public final Context mApplicationContext;
    public final IInAppBillingService mService = new IInAppBillingService() {
        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            return unavailable();
        }

        @Override
        public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) {
            return unavailable();
        }

        @Override
        public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
            return unavailable();
        }
    };
    public boolean mSubscriptionsSupported = true;
    public boolean mSubscriptionUpdateSupported = true;
    public boolean mIABv6Supported = true;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    public BillingClientImpl(Context context, PurchasesUpdatedListener listener) {
        this.mApplicationContext = context.getApplicationContext();
        this.listener = listener;
    }

    private static Bundle unavailable() {
        final Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
        return bundle;
    }

    /** Tells the purchases listener that a purchase flow failed with the given code. */
    public int broadcastFailureAndReturnBillingResponse(int responseCode) {
        listener.onPurchasesUpdated(responseCode, null);
        return responseCode;
    }

    @Override
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(0);
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(0, new ArrayList<>(testPurchases));
    }

    @Override
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
        historyListener.onPurchaseHistoryResponse(0, new ArrayList<>(testPurchases));
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        detailsListener.onSkuDetailsResponse(0, new ArrayList<>());
    }
}
