package app.presenter;

import android.app.Activity;

import java.util.List;

import app.billing.AvailableSubscription;
import app.billing.Purchase;
import app.billing.PurchaseConfirmation;
import app.result.Result;

import rx.Observable;

/**
 * onResume and onPause take the Activity they refer to. attachController supplies the
 * BillingController that these callbacks work with.
 */
public interface ActivityCallbacks {
    void onResume(final Activity activity);

    void onPause(final Activity activity);

    void release();

    Observable<Purchase> observeLatestPurchase();

    Observable<Purchase> observePurchase();

    Observable<Result<List<AvailableSubscription>>> observeAvailable();

    Observable<Result<List<AvailableSubscription>>> observeSubscriptions();

    Observable<?> observeStatus();

    /**
     * Confirmation needs the Activity and yields PurchaseConfirmation values, not Purchase.
     */
    Observable<PurchaseConfirmation> confirmPurchase(final Activity activity);

    void attachController(BillingController controller);
}
