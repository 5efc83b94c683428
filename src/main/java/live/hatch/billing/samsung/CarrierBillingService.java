/*
 * Billing controller for a carrier-hosted subscription, where buying means opening an external URL
 * instead of using an in-app store. A shared-preferences flag records that the URL was opened, so
 * the next buy() call reports a purchase. setup() only sets an in-memory flag, and isSetupDone()
 * reports that flag. Both subscription and purchase queries always emit null, so callers learn of
 * a purchase only through buy().
 */
package live.hatch.billing.samsung;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.activity.ftu.overlay.InfoOverlayDialog;
import live.hatch.data.billing.BillingPlatformServiceName;

import app.billing.BillingPlatform;
import app.billing.Product;
import app.billing.Purchase;
import app.presenter.BillingController;
import app.presenter.DialogPresenter;
import app.presenter.ShellNavigator;
import app.audio.aac.DelegatingLifecycle;
import app.account.action.ChainedAction;
import app.util.RxUtils;
import app.util.TextUtils2;
import app.util.UriUtil;

import rx.Emitter;
import rx.Observable;

public class CarrierBillingService extends DelegatingLifecycle implements BillingController {

    /**
     * Name of the private SharedPreferences file that buy() reads and writes.
     */
    public static final String PREFERENCES_NAME = "OPERATOR_PREFERENCES";
    /**
     * Boolean key for whether the URL was already opened; buy() flips it on every call that has a
     * URL.
     */
    public static final String KEY_PURCHASE_ATTEMPTED = "PREF_KEY_PURCHASE_ATTEMPTED";
    public final BillingPlatformServiceName platform;
    public final Context context;
    public final ShellNavigator shellNavigator;
    public final BillingPlatform billingPlatform;
    public final DialogPresenter dialogPresenter;
    /**
     * Assigned on each subscription to buy(), not in the constructor, so it stays null until buy()
     * is first subscribed.
     */
    public SharedPreferences preferences;
    /**
     * Set only by setup() and read by isSetupDone(); buy() keeps its own flag in preferences and
     * never touches this field.
     */
    public boolean purchaseAttempted = false;

    public CarrierBillingService(final Context context,
                                 final ShellNavigator shellNavigator,
                                 final BillingPlatform billingPlatform,
                                 final DialogPresenter dialogPresenter) {
        this.context = context;
        this.shellNavigator = shellNavigator;
        // Enum valueOf needs the platform string to match a constant name exactly; any other value
        // makes the constructor throw.
        this.platform = BillingPlatformServiceName.valueOf(billingPlatform.getPlatform());
        this.billingPlatform = billingPlatform;
        this.dialogPresenter = dialogPresenter;
    }

    private void markPurchaseAttempted() {
        this.purchaseAttempted = true;
    }

    @Override
    public BillingPlatformServiceName getPlatform() {
        return this.platform;
    }

    @Override
    public void manageSubscription(final Activity activity) {
        // A non-null, non-empty URL means the carrier manages the subscription itself, so the page
        // is opened directly. Otherwise the user gets a confirm/cancel dialog.
        if (billingPlatform.getUrl() != null && !billingPlatform.getUrl().isEmpty()) {
            UriUtil.openUri(activity, Uri.parse(billingPlatform.getUrl()));
        } else {
            dialogPresenter.showChoiceDialog(
                    context.getString(R.string.sprint_subscription_manage_title),
                    context.getString(R.string.sprint_subscription_cancel),
                    () -> {
                        // Runs only on confirm; the cast needs the activity's application to be a
                        // HatchApplication.
                        new ChainedAction().execute((HatchApplication) activity.getApplication());
                        // After the chained action starts, a popup tells the user the subscription
                        // was cancelled; dismissing it does nothing.
                        shellNavigator.showPopup(InfoOverlayDialog.newInstance(context.getString(R.string.sprint_subscription_manage_title),
                                context.getString(R.string.sprint_subscription_cancelled)).setCancelAction(RxUtils.NOOP_ACTION0));
                    },
                    RxUtils.NOOP_ACTION0
            );
        }
    }

    @Override
    public Observable<Product> getActiveSubscription() {
        // No subscription details are available here, so subscribers always get a single null.
        return Observable.just(null);
    }

    @Override
    public boolean isSetupDone() {
        return purchaseAttempted;
    }

    @Override
    public void checkPlayServices(final Activity activity) {
    }

    @Override
    public void setup() {
        // The only thing setup does, so isSetupDone() turns true once setup() has run.
        markPurchaseAttempted();
    }

    @Override
    public Observable<Purchase> getActivePurchase() {
        return Observable.just(null);
    }

    @Override
    public Observable<Purchase> buy(final Activity activity) {
        // Nothing runs until subscription, and each subscription re-reads the stored flag, so
        // every call gives a new decision.
        return Observable.create(emitter -> {
            preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            final boolean purchaseAttempted = preferences.getBoolean(KEY_PURCHASE_ATTEMPTED, false);
            // Two-step trace: with a URL and the flag false, the first call opens the URL, stores
            // true and emits null; the second call sees true, resets it to false and emits a
            // purchase. With a blank URL, every call emits a purchase at once.
            if (TextUtils2.isBlank(billingPlatform.getUrl()) || purchaseAttempted) {
                preferences.edit().putBoolean(KEY_PURCHASE_ATTEMPTED, false).apply();
                // The purchase is built locally with only package name and auto-renew set, with no
                // SKU, token or order ID.
                emitter.onNext(new Purchase.PurchaseBuilder().setPackageName("com.example.app").setAutoRenewing(true).build());
            } else {
                UriUtil.openUri(activity, Uri.parse(billingPlatform.getUrl()));
                preferences.edit().putBoolean(KEY_PURCHASE_ATTEMPTED, true).apply();
                // Null tells the caller that no purchase exists yet while the user finishes on the
                // carrier page.
                emitter.onNext(null);
            }
            // Either branch emits exactly one item before completing.
            emitter.onCompleted();
        }, Emitter.BackpressureMode.BUFFER);
    }

    @Override
    public void release() {

    }

    @Override
    public void onProductLoaded(final String productId) {

    }

    @Override
    public boolean isPlayServicesAvailable() {
        // Always true, so no Play Services check ever blocks this platform.
        return true;
    }
}
