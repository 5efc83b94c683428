package app.presenter;

import android.app.Activity;

import live.hatch.data.billing.BillingPlatformServiceName;

import app.billing.Product;
import app.billing.Purchase;

import rx.Observable;

/**
 * Methods that start a purchase or subscription take the Activity they run from; purchases are
 * consumed by token string.
 */
public interface BillingController {
    BillingPlatformServiceName getBillingPlatform();

    void startPurchase(final Activity activity);

    void startSubscription(final Activity activity);

    Observable<Product> observeProducts();

    boolean isConnected();

    void disconnect();

    Observable<Purchase> observePurchases();

    /**
     * Takes the purchase token, not a Purchase object.
     */
    void consumePurchase(String token);

    boolean isSubscriptionSupported();

    void refreshPurchases();

    Observable<Purchase> observePurchase(final Activity activity);
}
