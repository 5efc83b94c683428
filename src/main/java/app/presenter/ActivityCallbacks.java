package app.presenter;

import android.app.Activity;

import java.util.List;

import app.billing.AvailableSubscription;
import app.billing.Purchase;
import app.billing.PurchaseConfirmation;
import app.result.Result;

import rx.Observable;

/**
 * onResume3 and cancelSubscriptions take the Activity they refer to. setBillingService supplies the
 * BillingController that these callbacks work with.
 */
public interface ActivityCallbacks {
    void onResume3(final Activity activity);

    void cancelSubscriptions(final Activity activity);

    void start();

    Observable<Purchase> getLocalPurchase();

    Observable<Purchase> getPurchaseSignedIn();

    Observable<Result<List<AvailableSubscription>>> getSubscriptionStatus();

    Observable<Result<List<AvailableSubscription>>> observeSubscriptions();

    Observable<?> observeProfileSync();

    /**
     * Confirmation needs the Activity and yields PurchaseConfirmation values, not Purchase.
     */
    Observable<PurchaseConfirmation> purchase(final Activity activity);

    void setBillingService(BillingController controller);
}
