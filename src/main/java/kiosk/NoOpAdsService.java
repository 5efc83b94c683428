/*
 * Satisfies ActivityCallbacks without any billing: each query answers at once with a null, empty
 * or placeholder result, and each callback ignores its arguments.
 */
package kiosk;

import android.app.Activity;

import java.util.Collections;
import java.util.List;

import app.result.Result;
import app.billing.AvailableSubscription;
import app.billing.Purchase;
import app.billing.PurchaseConfirmation;
import app.presenter.ActivityCallbacks;
import app.presenter.BillingController;
import app.util.RxUtils;

import rx.Observable;

/**
 * ActivityCallbacks with fixed results: one value per observable, then completion. setBillingService,
 * start and the activity callbacks do nothing.
 */
public class NoOpAdsService implements ActivityCallbacks {
    @Override
    public void start() {
        // Empty
    }

    @Override
    public Observable<Purchase> getLocalPurchase() {
        // Emits one null and completes rather than completing empty, so subscribers always receive
        // exactly one value for no purchase.
        return Observable.just(null);
    }

    @Override
    public Observable<Purchase> getPurchaseSignedIn() {
        return Observable.just(null);
    }

    @Override
    public Observable<Result<List<AvailableSubscription>>> getSubscriptionStatus() {
        // Wraps an empty subscription list in a Result with true as its second argument;
        // observeSubscriptions returns an equal value.
        return Observable.just(new Result<>(Collections.emptyList(), true));
    }

    @Override
    public Observable<Result<List<AvailableSubscription>>> observeSubscriptions() {
        return Observable.just(new Result<>(Collections.emptyList(), true));
    }

    @Override
    public Observable<?> observeProfileSync() {
        // Emits RxUtils.NO_VALUE once and completes, so anything waiting for a sync event is
        // released immediately.
        return Observable.just(RxUtils.NO_VALUE);
    }

    @Override
    public Observable<PurchaseConfirmation> purchase(Activity activity) {
        // Purchasing yields a null confirmation instead of an error, and the activity is not used.
        return Observable.just(null);
    }

    @Override
    public void onResume3(Activity activity) {

    }

    @Override
    public void cancelSubscriptions(Activity activity) {

    }

    @Override
    public void setBillingService(BillingController billingController) {

    }
}
