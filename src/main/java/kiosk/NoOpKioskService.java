/*
 * BillingController2 whose methods, purchase and lifecycle calls alike, all return at once without
 * doing anything, so billing requests are silently dropped.
 */
package kiosk;

import live.hatch.data.billing.BillingPlatformServiceName;
import live.hatch.data.item.ItemDetails;

import app.rx.GameStartOptions;
import app.presenter.BillingController2;

public class NoOpKioskService implements BillingController2 {

    @Override
    public void setBillingService(boolean isPurchased, BillingPlatformServiceName serviceName) {

    }

    @Override
    public void connectBilling() {

    }

    @Override
    public void onResume() {

    }

    /**
     * No purchase is started and nothing is reported back, so a caller waiting for a purchase
     * result gets none.
     */
    @Override
    public void purchaseItem(String sku) {

    }

    @Override
    public void launchPurchaseFlow(ItemDetails item, ItemDetails parent, GameStartOptions startOptions) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void start() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }
}
