/*
 * Declares billing as a resumable component: start, connect billing, choose a billing platform
 * service for purchase or not, buy an item by id, and launch a purchase flow with item, package
 * details and start options.
 */
package app.presenter;

import live.hatch.data.billing.BillingPlatformServiceName;
import live.hatch.data.item.ItemDetails;

import app.rx.GameStartOptions;
import app.rx.ResumableComponent;

public interface BillingController2 extends ResumableComponent {

    void start();

    void connectBilling();

    void purchaseItem(String id);

    void setBillingService(boolean isPurchase, BillingPlatformServiceName serviceName);

    void launchPurchaseFlow(ItemDetails item, ItemDetails packageDetails, GameStartOptions startOptions);
}
