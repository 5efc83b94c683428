/*
 * Adapts the Samsung in-app purchase helper to the app's billing controller interface by turning
 * each helper callback into an RxJava Observable. The helper reference is created in the
 * constructor only when the device holds a Samsung account, is replaced in buy() when needed, and
 * is read and written through getHelper and setHelper under a shared lock. setup() must run on a
 * helper before isSetupDone() reports true. getActiveSubscription and buy first resolve one
 * product id through observeSku and then issue one helper request, while getActivePurchase queries
 * owned items directly. The callback handlers map helper results to Purchase or Product values,
 * and most failures arrive as a null item followed by completion rather than an error.
 */
package live.hatch.billing.samsung;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;

import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import live.hatch.R;
import live.hatch.data.billing.BillingPlatformServiceName;
import live.hatch.exceptions.SamsungBillingException;

import org.threeten.bp.DateTimeUtils;

import app.core.DebugFlags;
import app.result.Result;
import app.billing.Product;
import app.billing.Purchase;
import app.presenter.BillingController;
import app.presenter.DialogPresenter;
import app.presenter.PurchaseSource;
import app.presenter.ShellNavigator;
import app.audio.aac.DelegatingLifecycle;
import app.util.RxUtils;
import app.util.TextUtils2;

import rx.Emitter;
import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

/**
 * State shared by all requests is the helper reference, the initialized flag and the error message
 * table; of these only the helper reference is accessed under lock.
 */
public class SamsungBillingService extends DelegatingLifecycle
        implements BillingController {
    public static final String LOG_TAG = "SamsungBillingService";
    /**
     * Passed as the account type to AccountManager.getAccountsByType in hasSamsungAccount.
     */
    public static final String SAMSUNG_ACCOUNT_PACKAGE = "com.osp.app.signin";
    /**
     * Pattern that parseDate hands to SimpleDateFormat, in the default locale, to read the
     * purchase date strings the helper returns.
     */
    public static final String DATE_FORMAT = "YYYY.MM.dd HH:mm:ss";
    /**
     * DISABLED is the value assigned to the helper's showErrorDialog field in setup().
     */
    public static final boolean ENABLED = true;
    public static final boolean DISABLED = false;

    /**
     * Guards only iapHelper, because buy() can replace the helper while other requests read it.
     */
    public final Object lock = new Object();
    public final Context context;
    public final DialogPresenter dialogs;
    public final ShellNavigator storeLauncher;
    public final PurchaseSource skuRepository;
    /**
     * Maps helper error codes to user-facing strings; it is built once in the constructor and only
     * read afterwards.
     */
    public final SparseArray<String> errorMessages;
    public IapHelper iapHelper;
    /**
     * Set to true by markInitialized in setup() and never reset.
     */
    public boolean initialized = false;

    public SamsungBillingService(Context context, DialogPresenter dialogs, ShellNavigator storeLauncher, PurchaseSource skuRepository) {
        this.context = context;
        this.dialogs = dialogs;
        this.storeLauncher = storeLauncher;
        this.skuRepository = skuRepository;
        // Without such an account the helper stays null until buy() tries to create it again.
        if (hasSamsungAccount(context)) {
            setHelper(IapHelper.getInstance(context));
        }
        // Built whether or not a helper was created, so emitIapError and buy() always have the
        // table.
        errorMessages = buildErrorMessages(context);
    }

    public IapHelper getHelper() {
        synchronized (lock) {
            return iapHelper;
        }
    }

    public void setHelper(IapHelper helper) {
        synchronized (lock) {
            iapHelper = helper;
        }
    }

    @Override
    public void setup() {
        // Without a helper this returns early, and isSetupDone() stays false.
        if (getHelper() == null) return;
        // The mode is applied to this local reference, while the dialog flag below is set on a
        // second getHelper() read.
        final IapHelper helper = getHelper();
        // Apply the operation mode to the helper
        helper.setOperationMode(OPERATION_MODE);
        // With the helper's own dialog off, callers see failures only through the stream, via
        // emitIapError and the message table.
        getHelper().showErrorDialog = DISABLED;
        // Runs only after the mode and dialog flag are applied, so isSetupDone() is true only once
        // a helper has been configured.
        markInitialized();
    }

    @Override
    public void release() {
        // No-op
    }

    @Override
    public BillingPlatformServiceName getPlatform() {
        return BillingPlatformServiceName.SAMSUNG;
    }

    @Override
    public boolean isSetupDone() {
        return initialized;
    }

    @Override
    public void manageSubscription(Activity activity) {
        // The confirming choice calls storeLauncher.closeApp(), and the other choice runs a no-op
        // action.
        dialogs.showChoiceDialog(
                context.getString(R.string.samsung_iap_manage_subscription),
                context.getString(R.string.samsung_iap_go_to_store),
                () -> storeLauncher.closeApp(),
                RxUtils.NOOP_ACTION0);
    }

    @Override
    public Observable<Purchase> getActivePurchase() {
        // Each subscription runs a fresh query, and BUFFER keeps emitted items until the
        // subscriber requests them.
        return Observable.create(emitter -> {
            // A missing or busy helper yields one null item and completion, the same shape a
            // subscriber sees when there are no purchases.
            if (getHelper() == null) {
                emitter.onNext(null);
                emitter.onCompleted();
                return;
            }
            if (IapHelper.isBusy()) {
                emitter.onNext(null);
                emitter.onCompleted();
                return;
            }
            // Every owned item is requested, and the filtering to subscriptions happens later in
            // onOwnedPurchases.
            getHelper().getOwnedList("all",
                    (error, purchases) -> onOwnedPurchases(emitter, error, purchases));
        }, Emitter.BackpressureMode.BUFFER);
    }

    /**
     * A nonzero error code is logged and reported as a null item, not an error, so a failed query
     * looks the same as having no purchases. Only the first entry whose type is "subscription" is
     * emitted; if none matches, the stream completes with no item at all.
     */
    public static void onOwnedPurchases(Emitter<Purchase> emitter, ErrorVo error, ArrayList<OwnedProductVo> purchases) {
        if (error != null && error.getErrorCode() != 0) {
            Log.e(LOG_TAG, "Get owned purchases error: " + error.getErrorCode());
            emitter.onNext(null);
            emitter.onCompleted();
            return;
        }
        if (purchases == null || purchases.isEmpty()) {
            emitter.onNext(null);
            emitter.onCompleted();
            return;
        }
        for (OwnedProductVo purchase : purchases) {
            if (purchase.getType().equals("subscription")) {
                try {
                    emitter.onNext(convertOwnedPurchase(purchase));
                } catch (ParseException e) {
                    // A date that does not parse ends the stream with the ParseException, and the
                    // return skips onCompleted.
                    emitter.onError(e);
                    return;
                }
                // Stops after the first subscription, so at most one Purchase is emitted.
                break;
            }
        }
        emitter.onCompleted();
    }

    @Override
    public Observable<Product> getActiveSubscription() {
        // observeSku emits at most once, so switchMap starts exactly one details request for each
        // subscription.
        return observeSku()
                .switchMap(productId -> Observable.create(emitter -> {
                    if (getHelper() == null) {
                        emitter.onNext(null);
                        emitter.onCompleted();
                        return;
                    }
                    if (IapHelper.isBusy()) {
                        emitter.onNext(null);
                        emitter.onCompleted();
                        return;
                    }
                    // The same productId is handed to the callback so it can pick the matching
                    // detail from the list.
                    getHelper().getProductsDetails(productId,
                            (error, details) -> onSubscriptionDetails(emitter, productId, error, details));
                }, Emitter.BackpressureMode.BUFFER));
    }

    /**
     * Only the first detail whose item id equals productId is emitted; with no match the stream
     * completes without any item, not even null.
     */
    public static void onSubscriptionDetails(Emitter<Product> emitter, String productId, ErrorVo error, ArrayList<ProductVo> details) {
        if (error != null && error.getErrorCode() != 0) {
            Log.e(LOG_TAG, "Get premium subscription details error: " + error.getErrorCode());
            emitter.onNext(null);
            emitter.onCompleted();
            return;
        }
        if (details == null || details.isEmpty()) {
            emitter.onNext(null);
            emitter.onCompleted();
            return;
        }
        for (ProductVo detail : details) {
            if (detail.getItemId().equals(productId)) {
                emitter.onNext(convertSubscription(detail));
                // Leaving the loop here keeps the output to at most one Product when several
                // entries share the id.
                break;
            }
        }
        emitter.onCompleted();
    }

    @Override
    public Observable<Purchase> buy(Activity activity) {
        return observeSku()
                .switchMap(productId -> Observable.<Purchase>create(emitter -> {
                    Log.e(LOG_TAG, "Purchasing: " + productId);
                    // Recreate the helper when there is no Samsung account or no helper yet
                    if (!hasSamsungAccount(context) || iapHelper == null) {
                        setHelper(IapHelper.getInstance(context));
                        if (getHelper() != null) {
                            // Configures the new helper and marks the service initialized before
                            // the payment starts.
                            setup();
                        } else {
                            // With still no helper, the stream fails with the message stored under
                            // -1014 in the error table.
                            emitter.onError(
                                    new SamsungBillingException(context.getString(R.string.samsung_iap_error_title),
                                            errorMessages.get(-1014)));
                            return;
                        }
                    }
                    // A fresh UUID for every attempt is echoed back by the helper as the pass-through param
                    // and checked in onPurchaseResult, so a result that does not carry this
                    // attempt's value is rejected.
                    final String passThroughParam = newRequestId();
                    // A busy helper is reported as a null item and completion, just as a cancelled
                    // purchase is in onPurchaseResult.
                    if (IapHelper.isBusy()) {
                        emitter.onNext(null);
                        emitter.onCompleted();
                        return;
                    }
                    // The callback captures this emitter and this attempt's passThroughParam, so
                    // each result is checked against its own request.
                    getHelper().startPayment(productId, passThroughParam,
                            true,
                            (error, purchase) -> onPurchaseResult(emitter, passThroughParam, error, purchase));
                }, Emitter.BackpressureMode.BUFFER));
    }

    /**
     * Checks run in a fixed order: error code, then null purchase, then pass-through match, then
     * conversion. For example, if the request sent value A and the result carries B, the stream
     * fails with a mismatch error even though the helper reported success.
     */
    public void onPurchaseResult(Emitter<Purchase> emitter, String passThroughParam, ErrorVo error, PurchaseVo purchase) {
        if (error != null && error.getErrorCode() != 0) {
            // Code 1 is the same key the message table maps to the payment-cancelled string, and
            // here it ends the stream quietly with a null item instead of an error.
            if (error.getErrorCode() == 1) {
                android.util.Log.e("SamsungBillingService", "Purchase cancelled");
                emitter.onNext(null);
                emitter.onCompleted();
            } else {
                emitIapError(emitter, error);
            }
            return;
        }
        if (purchase == null) {
            emitter.onError(new Exception("Purchase is unexpectedly null"));
            return;
        }
        // equals is called on the locally generated value, which newRequestId never returns as
        // null, so a null echoed value counts as a mismatch and does not throw.
        if (!passThroughParam.equals(purchase.getPassThroughParam())) {
            emitter.onError(new Exception("Pass through param does not match return value"));
            return;
        }
        try {
            emitter.onNext(convertPurchaseResult(purchase));
        } catch (ParseException e) {
            emitter.onError(e);
            return;
        }
        // Completion follows the single converted purchase, so a successful buy emits exactly one
        // item.
        emitter.onCompleted();
        android.util.Log.e("SamsungBillingService", "Purchase completed");
    }

    @Override
    public void checkPlayServices(Activity activity) {
        // No-op
    }

    @Override
    public void onProductLoaded(String message) {
        // No-op
    }

    @Override
    public boolean isPlayServicesAvailable() {
        // Returns the sandbox build flag and does not probe the device.
        return DebugFlags.isSandbox();
    }

    private void markInitialized() {
        initialized = true;
    }

    /**
     * Codes missing from the table fall back to the common error string; for example, code 1 maps
     * to the cancel text, while -2000 gets samsung_iap_error_common.
     */
    private void emitIapError(Observer<?> observer, ErrorVo error) {
        android.util.Log.e(LOG_TAG, "Samsung IAP error code: " + error.getErrorCode() + " Error message : " +
                error.getErrorString());
        observer.onError(new SamsungBillingException(context.getString(R.string.samsung_iap_error_title),
                errorMessages.get(error.getErrorCode(), context.getString(R.string.samsung_iap_error_common))));
    }

    /**
     * The text is parsed with DATE_FORMAT in the formatter's default time zone, converted to an
     * Instant with threetenbp DateTimeUtils, and returned as epoch milliseconds. Text that does
     * not match the pattern throws ParseException to the caller.
     */
    public static long parseDate(String date) throws ParseException {
        return DateTimeUtils.toInstant(new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).parse(
                date)).toEpochMilli();
    }

    /**
     * Maps item id to SKU, purchase id to receipt id and payment id to order id after logging the
     * raw JSON; auto-renewing is set to true for every result.
     */
    public static Purchase convertPurchaseResult(PurchaseVo purchase) throws ParseException {
        android.util.Log.e("SamsungBillingService", "Purchase complete : " + purchase.getJsonString());
        final long purchaseTime = parseDate(purchase.getPurchaseDate());
        return new Purchase.PurchaseBuilder()
                .setSku(purchase.getItemId())
                .setPurchaseTime(purchaseTime)
                .setReceiptId(purchase.getPurchaseId())
                .setOrderId(purchase.getPaymentId())
                .setAutoRenewing(true)
                .build();
    }

    /**
     * Applies the same field mapping as convertPurchaseResult to an owned item, without the JSON
     * log.
     */
    public static Purchase convertOwnedPurchase(OwnedProductVo purchase) throws ParseException {
        final long timeStamp = parseDate(purchase.getPurchaseDate());
        return new Purchase.PurchaseBuilder()
                .setSku(purchase.getItemId())
                .setPurchaseTime(timeStamp)
                .setReceiptId(purchase.getPurchaseId())
                .setOrderId(purchase.getPaymentId())
                .setAutoRenewing(true)
                .build();
    }

    /**
     * A blank or non-numeric free trial period gives a trial of 0, and non-numeric input is logged; for example
     * "7" gives 7, "" gives 0, and "7 days" gives 0.
     */
    public static Product convertSubscription(ProductVo purchase) {
        // Starting at 0 lets both the blank case and the parse-failure case fall through to the
        // same default.
        int freeTrial = 0;
        final String freeTrialPeriodDays = purchase.getFreeTrialPeriod();
        if (!TextUtils2.isBlank(freeTrialPeriodDays)) {
            try {
                freeTrial = Integer.parseInt(freeTrialPeriodDays);
            } catch (NumberFormatException e) {
                Log.e(LOG_TAG, "Cannot parse free trial period: " + freeTrialPeriodDays, e);
            }
        }
        // The platform is fixed to SAMSUNG, and the price is passed as the store's preformatted
        // string rather than a number.
        return new Product(purchase.getItemId(), purchase.getItemPriceString(), purchase.getItemName(), purchase.getItemDesc(), freeTrial,
                BillingPlatformServiceName.SAMSUNG);
    }

    /**
     * Only the first checkout-options result is used, delivered on the main thread. A non-null
     * getSku() value is used as the SKU; otherwise the configured subscription SKU is used.
     */
    private Observable<String> observeSku() {
        // take(1) means later checkout-option changes never trigger another request on a stream
        // that already exists.
        return skuRepository.observeCheckoutOptions()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(Result.getOrThrow())
                .map(result -> result.getSku() != null
                        ? result.getSku()
                        : context.getString(R.string.config_subscription_sku))
                        .take(1);
    }

    /**
     * Each call yields a new random UUID in its 36-character text form, so no two purchase
     * attempts share a pass-through value.
     */
    public static String newRequestId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Keys are the result codes from ErrorVo.getErrorCode(): 1 for cancel, then -1000 to -1014; -1014 is also used
     * directly in buy().
     */
    private SparseArray<String> buildErrorMessages(Context context) {
        // SparseArray.get(int) returns null for absent keys, which is why emitIapError supplies a
        // default string.
        final SparseArray<String> messages = new SparseArray<>();
        messages.put(1,
                context.getString(R.string.mids_sapps_pop_payment_canceled));
        messages.put(-1000,
                context.getString(R.string.samsung_iap_init_failed));
        messages.put(-1001,
                context.getString(R.string.samsung_iap_upgrade_needed));
        messages.put(-1002,
                context.getString(R.string.samsung_iap_error_common));
        messages.put(-1003,
                context.getString(R.string.samsung_iap_already_purchased));
        messages.put(-1004,
                context.getString(R.string.samsung_iap_failure_while_running));
        messages.put(-1005,
                context.getString(R.string.samsung_iap_product_does_not_exist));
        messages.put(-1006,
                context.getString(R.string.samsung_iap_purchase_confirmation_required));
        messages.put(-1007,
                context.getString(R.string.samsung_iap_items_do_not_exist));
        messages.put(-1008,
                context.getString(R.string.samsung_iap_network_unavailable));
        messages.put(-1009,
                context.getString(R.string.samsung_iap_io_exception));
        messages.put(-1010,
                context.getString(R.string.samsung_iap_socket_timeout));
        messages.put(-1011,
                context.getString(R.string.samsung_iap_connection_timeout));
        messages.put(-1012,
                context.getString(R.string.samsung_iap_no_local_price));
        messages.put(-1013,
                context.getString(R.string.samsung_iap_not_available_in_store));
        messages.put(-1014,
                context.getString(R.string.samsung_iap_samsung_login_required));
        return messages;
    }

    private boolean hasSamsungAccount(Context context) {
        final android.accounts.AccountManager accountManager = android.accounts.AccountManager.get(context);
        // An empty result makes the constructor skip helper creation and makes buy() try to create
        // the helper again.
        final android.accounts.Account[] accounts = accountManager.getAccountsByType(SAMSUNG_ACCOUNT_PACKAGE);
        return accounts.length > 0;
    }

    /**
     * TEST for debug or test builds, PRODUCTION otherwise; it is read on every setup() call.
     */
    public static final HelperDefine.OperationMode OPERATION_MODE = (DebugFlags.isDebugBuild() || DebugFlags.isTestBuild())
            ? HelperDefine.OperationMode.OPERATION_MODE_TEST
            : HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;
}
