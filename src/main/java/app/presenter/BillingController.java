/*
 * Contract for a billing platform. It reports which platform it is, checks Play Services
 * availability against an Activity, runs setup and release, and manages a subscription. It also
 * exposes the active product and purchase as Observables, next to a buy call that needs an
 * Activity.
 */
package app.presenter;

import android.app.Activity;

import live.hatch.data.billing.BillingPlatformServiceName;

import app.billing.Product;
import app.billing.Purchase;

import rx.Observable;

public interface BillingController {
    BillingPlatformServiceName getPlatform();

    void manageSubscription(final Activity activity);

    void checkPlayServices(final Activity activity);

    Observable<Product> getActiveSubscription();

    boolean isSetupDone();

    void release();

    Observable<Purchase> getActivePurchase();

    void onProductLoaded(String token);

    boolean isPlayServicesAvailable();

    void setup();

    Observable<Purchase> buy(final Activity activity);
}
