/*
 * Wraps the Google Play Billing client in RxJava observables for subscription lookup, purchase
 * queries and the buy flow. setup() must run first: it builds the client with a listener that
 * forwards purchase updates to whichever observer the current buy flow registered. Each query goes
 * connect(), then the asynchronous client call, then retryOnDisconnect, which re-subscribes from
 * connect() once after a disconnect. connect() caches one connection observable under a lock and
 * clears it on failure or disconnect, so the next caller starts a fresh connection. The SKU used
 * everywhere comes from getSku(), which depends on the signed-in provider type.
 */
package live.hatch.billing.samsung;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Pair;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.util.BillingHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import live.hatch.R;
import live.hatch.data.LogStream;
import live.hatch.data.authentication.AuthenticationProviderType;
import live.hatch.data.billing.BillingPlatformServiceName;
import live.hatch.exceptions.BillingServiceDisconnectedException;
import live.hatch.exceptions.BillingServiceException;
import live.hatch.exceptions.BillingServiceUnavailableException;

import app.billing.Product;
import app.billing.Purchase;
import app.presenter.BillingController;
import app.presenter.DialogPresenter;
import app.presenter.EventLogger;
import app.presenter.PurchaseSource;
import app.presenter.SchedulerProvider;
import app.signin.auth.AuthController;
import app.audio.aac.DelegatingLifecycle;
import app.account.action.ChainedAction;
import app.result.Result;
import app.util.DeviceInfo;
import app.util.ListUtil;
import app.util.TextUtils2;
import app.util.TimeUtil;

import rx.Emitter;
import rx.Observable;
import rx.Observer;
import rx.subjects.BehaviorSubject;

/**
 * Basic communication with the Play Store.
 */
public class GoogleBillingService extends DelegatingLifecycle implements BillingController {

    public static final String TAG = "GoogleBillingService";
    /**
     * Response code the buy flow treats as a user cancel: it is not logged and resolves with null
     * instead of an error.
     */
    public static final int RESPONSE_CANCELED = 1;

    public final Context context;
    public final DialogPresenter dialogHost;
    public final EventLogger logger;
    /**
     * Observer for the single buy flow in progress; launchBuyIntent swaps it in and the purchases
     * listener reads it.
     */
    public final AtomicReference<Observer<PurchasesResult>> purchaseObserver = new AtomicReference<>(null);
    public final AuthController authProvider;
    public final PurchaseSource productRepository;
    public final SchedulerProvider scheduler;
    /**
     * Assigned by setup() and read by every query; volatile so threads other than the one that ran
     * setup() see the assignment.
     */
    public volatile BillingClient billingClient;
    /**
     * Guarded by lock; null means no connection is cached, so connect() must start one.
     */
    public Observable<Boolean> connectionObservable = null;
    /**
     * Serialises connect() against the client callbacks that clear connectionObservable.
     */
    public final Object lock = new Object();
    public boolean setupFinished = false;

    public GoogleBillingService(final Context context,
                                final DialogPresenter dialogHost,
                                final EventLogger logger,
                                final AuthController authProvider,
                                final PurchaseSource productRepository,
                                final SchedulerProvider scheduler) {
        this.context = context;
        this.dialogHost = dialogHost;
        this.logger = logger;
        this.authProvider = authProvider;
        this.productRepository = productRepository;
        this.scheduler = scheduler;
    }

    @Override
    public void checkPlayServices(final Activity activity) {
        final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        // Any result other than SUCCESS is acted on only if Play Services can resolve it;
        // unresolvable errors are silently ignored.
        final int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.makeGooglePlayServicesAvailable(activity);
            }
        }
    }

    @Override
    public BillingPlatformServiceName getPlatform() {
        return BillingPlatformServiceName.GOOGLE;
    }

    @Override
    public void manageSubscription(final Activity activity) {
        // TV devices get an info dialog with a chained action instead of a link to the Play
        // subscriptions page.
        if (DeviceInfo.isTv(context)) {
            dialogHost.showInfoDialog(new ChainedAction(), context.getString(R.string.premium_purchase_cancel_confirm_title),
                    context.getString(R.string.premium_purchase_cancel_confirm_message), true);
        } else {
            // deep link to google play page where the cancel subscription can be accessed
            delegate.attachObservable(getSku(authProvider.getProviderType())
                    .subscribeOn(scheduler.getMainScheduler()),
                (sku) -> {
                    // The page URL comes from a format string resource filled with the resolved
                    // SKU and the package name.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(context.getString(R.string.config_google_play_subscriptions_page, sku, "com.example.app"))));
                });
        }
    }

    @Override
    public Observable<Product> getActiveSubscription() {
        // zipWith pairs the one SKU with the first details list, and the map returns the matching
        // product or null. Example: SKU "a" with details [b, a] yields a's product.
        return getSku(authProvider.getProviderType())
                    .zipWith(fetchSubscriptionDetails().take(1), Pair::new)
                    .map((tuple) -> {
                        for (final Product sku : tuple.second) {
                            if (tuple.first.equals(sku.getSku())) {
                                return sku;
                            }
                        }
                        return null;
                    });
    }

    @Override
    public boolean isSetupDone() {
        return this.setupFinished;
    }

    @Override
    public void setup() {
        // listener notified about purchase updates
        final PurchasesUpdatedListener listener = (responseCode, purchases) -> {
            final String message = "onPurchasesUpdated" + responseCode + " " + purchases;

            // With no buy flow registered, the update is dropped, so purchases made outside
            // launchBuyIntent are not surfaced here.
            final Observer<PurchasesResult> purchaseObserver = this.purchaseObserver.get();
            if (purchaseObserver == null) {
                return;
            }

            // Zero passes the whole result on; any other code goes to notifyError, which decides
            // between null and an error.
            if (responseCode == 0) {
                purchaseObserver.onNext(new PurchasesResult(responseCode, purchases));
            } else {
                notifyError(responseCode, purchaseObserver);
            }
        };

        // Checked before the client is built, so setupFinished stays false when no context is
        // given.
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // The client is only created here; the connection starts later and lazily in connect().
        this.billingClient = new BillingClientImpl(context, listener);
        markSetupDone();
    }

    @Override
    public Observable<Purchase> getActivePurchase() {
        // Keeps the newest purchase matching the SKU. Example: matches at times 100 and 200 pick
        // the one at 200; with equal times the first is kept, because the comparison is strict.
        // With no match the result is null.
        return getSku(authProvider.getProviderType())
                .zipWith(queryPurchases(), Pair::new)
                .map((tuple) -> {
                    final String message = "Got purchases: " + tuple.second;
                    Purchase activePurchase = null;
                    for (final Purchase purchase : tuple.second) {
                        if (tuple.first.equals(purchase.getSku())) {
                            purchase.getPurchaseTime();
                            if (activePurchase == null || activePurchase.getPurchaseTime() < purchase.getPurchaseTime()) {
                                purchase.getPurchaseTime();
                                activePurchase = purchase;
                            }
                        }
                    }
                    return activePurchase;
                });
    }

    @Override
    public Observable<Purchase> buy(final Activity activity) {
        // getSku emits once, so switchMap runs a single purchase flow per subscription.
        return getSku(authProvider.getProviderType())
                .switchMap((sku) -> purchaseFlow(activity, sku));
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isPlayServicesAvailable() {
        final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
        // Resolvable errors count as available, because checkPlayServices can prompt the user to
        // fix them.
        return resultCode == ConnectionResult.SUCCESS || apiAvailability.isUserResolvableError(resultCode);
    }

    /**
     * Queries details for one subscription SKU; it emits the list only on code 0 with a non-null
     * list, else an error. The emitter is never completed here, so downstream operators must limit
     * how many items they take.
     */
    public void fetchSkuDetails(final String sku, final Emitter<List<SkuDetails>> emitter) {
        final ArrayList<String> skuNames = new ArrayList<>();
        skuNames.add(sku);
        final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuNames);
        params.setType("subs");
        billingClient.querySkuDetailsAsync(params.build(), (responseCode, skuDetailsList) -> {
            if (responseCode == 0 && skuDetailsList != null) {
                emitter.onNext(skuDetailsList);
            } else {
                emitter.onError(new BillingServiceException(responseCode));
            }
        });
    }

    public void queryPurchasesEmitter(final Emitter<List<com.android.billingclient.api.Purchase>> emitter) {
        // Reads the client's local purchase list for subscriptions; a non-null list is emitted as
        // the whole answer.
        final List<com.android.billingclient.api.Purchase> purchases = billingClient.queryPurchases("subs").getPurchasesList();
        if (purchases != null) {
            emitter.onNext(purchases);
        } else {
            // emit an empty list first
            emitter.onNext(Collections.emptyList());
            // then query asynchronously
            billingClient.queryPurchaseHistoryAsync("subs", (responseCode, purchases1) -> {
                // The history result arrives later as a second emission, or as an error for a
                // non-zero code or a null list.
                if (responseCode == 0 && purchases1 != null) {
                    emitter.onNext(purchases1);
                } else {
                    emitter.onError(new BillingServiceException(responseCode));
                }
            });
        }
    }

    /**
     * Only USD and EUR map to symbols; any other code, or null, is returned unchanged.
     */
    public static String currencySymbol(String currency) {
        if ("USD".equalsIgnoreCase(currency)) {
            return "$";
        } else if ("EUR".equalsIgnoreCase(currency)) {
            return "€";
        } else {
            return currency;
        }
    }

    /**
     * Copies each field the app's purchase model uses from the billing library purchase.
     */
    public static Purchase toPurchase(final com.android.billingclient.api.Purchase purchase) {
        return new Purchase.PurchaseBuilder()
                .setSku(purchase.getSku())
                .setPurchaseTime(purchase.getPurchaseTime())
                .setPurchaseToken(purchase.getPurchaseToken())
                .setOrderId(purchase.getOrderId())
                .setAutoRenewing(purchase.isAutoRenewing())
                .setPackageName(purchase.getPackageName())
                .build();
    }

    public static Product toProductDetails(final SkuDetails sku) {
        final String currencySymbol = currencySymbol(sku.getPriceCurrencyCode());
        // Micros are divided by one million and formatted with two decimals in the UK locale,
        // which uses a dot separator; the symbol follows a space. Example: 4990000 micros in USD
        // gives "4.99 $".
        final String priceString = String.format(Locale.UK, "%.2f", (sku.getPriceAmountMicros() / 1000000.0d)) + " " + currencySymbol;
        // The free-trial period string is converted to a day count by TimeUtil.
        return new Product(sku.getSku(), priceString, sku.getTitle(), sku.getDescription(), TimeUtil.parseDays(sku.getFreeTrialPeriod()), BillingPlatformServiceName.GOOGLE);
    }

    public static Purchase toPurchaseOrNull(final PurchasesResult result) {
        final List<com.android.billingclient.api.Purchase> purchases = result.getPurchases();
        // Only the first purchase of a successful, non-empty result is converted; anything else
        // yields null.
        if (result.getResponseCode() == 0 && purchases != null && !purchases.isEmpty()) {
            return toPurchase(purchases.get(0));
        } else {
            return null;
        }
    }

    private Observable<String> getSku(final AuthenticationProviderType providerType) {
        Observable<String> skuObservable;
        // For the DOCOMO_ACCOUNT provider, the SKU is a fixed string resource instead of the
        // checkout options.
        if (providerType != null && providerType == AuthenticationProviderType.DOCOMO_ACCOUNT) {
            // docomo purchase - alternate sku
            skuObservable = Observable.<String>create((e) -> {
                e.onNext(context.getString(R.string.config_subscription_sku_japan));
                e.onCompleted();
            }, Emitter.BackpressureMode.BUFFER).take(1);
        } else {
            // regular platform purchase - standard sku
            skuObservable = productRepository.observeCheckoutOptions()
                    .compose(Result.getOrThrow())
                    .map((result) -> TextUtils2.isNotBlank(result.getSku()) ? result.getSku() : context.getString(R.string.config_subscription_sku))
                    .take(1);
        }
        // Both branches are limited by take(1), so callers get one SKU and then completion.
        return skuObservable;
    }

    private Observable<List<Product>> fetchSubscriptionDetails() {
        return connect()
                // query list of skus
                .flatMap((ignore) -> {
                    return querySkuDetails();
                })
                .flatMap((list) -> Observable.from(list)
                        .map(GoogleBillingService::toProductDetails)
                        .toList())
                // retry in case of disconnect
                .retryWhen(GoogleBillingService::retryOnDisconnect);
    }

    private Observable<List<Purchase>> queryPurchases() {
        return connect()
                // query the list of purchases for the user
                .flatMap((ignore) -> {
                    return queryPurchasesAsync();
                })
                // retry in case of disconnect
                .retryWhen(GoogleBillingService::retryOnDisconnect)
                // transform purchase result into list
                .map(
                        (list) -> {
                            // A null list becomes empty, so the downstream loop in
                            // getActivePurchase always has a list to scan.
                            if (list == null) {
                                return Collections.emptyList();
                            } else {
                                List<Purchase> purchases = new ArrayList<>(list.size());
                                for (final com.android.billingclient.api.Purchase purchase : list) {
                                    purchases.add(toPurchase(purchase));
                                }
                                return purchases;
                            }
                        });
    }

    private Observable<PurchasesResult> launchBuyFlow(final Activity activity, final String sku) {
        return connect()
                .switchMap((ignore) -> {
                    return launchBuyIntent(activity, sku);
                });
    }

    /**
     * Every code except cancel is logged to the user stream with the platform and code.
     */
    private void notifyError(final int responseCode, final Observer<PurchasesResult> purchaseObserver) {
        if (responseCode != RESPONSE_CANCELED) {
            logger.logStreamWithContext(
                    LogStream.USER,
                    "APP_RECEIVE_BILLINGERROR",
                    ListUtil.mapOf(
                            "billingPlatform", "google",
                            "code", String.valueOf(responseCode)
                    )
            );
        }

        // Cancel and code 6 end the flow with null; every other code becomes a
        // BillingServiceException.
        if (responseCode == RESPONSE_CANCELED || responseCode == 6) {
            purchaseObserver.onNext(null);
        } else {
            purchaseObserver.onError(new BillingServiceException(responseCode));
        }
    }

    private Observable<List<SkuDetails>> querySkuDetails() {
        return getSku(authProvider.getProviderType())
                .flatMap((sku) -> {
                    // The SKU is resolved again here, not passed in, so it always follows the
                    // current provider type.
                    return Observable.<List<SkuDetails>>create(
                            (emitter) -> fetchSkuDetails(sku, emitter), Emitter.BackpressureMode.BUFFER);
                });
    }

    private Observable<PurchasesResult> launchBuyIntent(final Activity activity, final String sku) {
        // Reaches into BillingClientImpl fields directly to build the buy intent, so the client
        // built in setup() must be that class.
        final BillingClientImpl bc = (BillingClientImpl) billingClient;
        int responseCode = 0;
        // Each early check records a non-zero code and broadcasts the failure through the client;
        // the code is then pushed to the flow's subject below.
        if (!bc.isReady()) {
            bc.broadcastFailureAndReturnBillingResponse(-1);
            responseCode = -1;
        }
        else if (sku == null) {
            BillingHelper.logWarn("BillingClient", "Please fix the input params. SKU can't be null.");
            bc.broadcastFailureAndReturnBillingResponse(5);
            responseCode = 5;
        } else if (!bc.mSubscriptionsSupported) {
            BillingHelper.logWarn("BillingClient", "Current client doesn't support subscriptions.");
            bc.broadcastFailureAndReturnBillingResponse(-2);

            responseCode = -2;
        } else if (false && !bc.mSubscriptionUpdateSupported) {
            BillingHelper.logWarn("BillingClient", "Current client doesn't support subscriptions update.");
            bc.broadcastFailureAndReturnBillingResponse(-2);

            responseCode = -2;
        } else if (false && !bc.mIABv6Supported) {
            BillingHelper.logWarn("BillingClient", "Current client doesn't support extra params for buy intent.");
            bc.broadcastFailureAndReturnBillingResponse(-2);

            responseCode = -2;
        } else {
            try {
                BillingHelper.logVerbose("BillingClient", "Constructing buy intent for " + sku + ", item type: " + "subs");
                Bundle buyIntentBundle;
                // Picks the buy-intent call that takes extra parameters when the service supports
                // it, and the plain getBuyIntent otherwise.
                if (bc.mIABv6Supported) {
                    Bundle extraParams = new Bundle();
                    extraParams.putString("libraryVersion", "1.1");
                    buyIntentBundle = bc.mService.getBuyIntentExtraParams(6, bc.mApplicationContext.getPackageName(), sku, "subs", null, extraParams);
                } else if (false) {
                    buyIntentBundle = bc.mService.getBuyIntentToReplaceSkus(5, bc.mApplicationContext.getPackageName(), Arrays.asList(new String[]{null}), sku, "subs", null);
                } else {
                    buyIntentBundle = bc.mService.getBuyIntent(3, bc.mApplicationContext.getPackageName(), sku, "subs", null);
                }

                // The service's bundle carries its own response code; only zero leads to the
                // purchase screen.
                responseCode = BillingHelper.getResponseCodeFromBundle(buyIntentBundle, "BillingClient");
                if (responseCode != 0) {
                    bc.broadcastFailureAndReturnBillingResponse(responseCode);
                } else {
                    // ProxyBillingActivity launches the pending intent; the result reaches the
                    // purchases listener, which feeds purchaseObserver.
                    Intent intent = new Intent(activity, ProxyBillingActivity.class);
                    intent.putExtra("BUY_INTENT", (PendingIntent)buyIntentBundle.getParcelable("BUY_INTENT"));
                    activity.startActivity(intent);
                }
            } catch (RemoteException ex) {
                // A failed remote call is handled the same way as a client that is not ready, with
                // the same code.
                BillingHelper.logWarn("BillingClient", "RemoteException while launching launching replace subscriptions flow: ; for sku: " + sku + "; try to reconnect");
                bc.broadcastFailureAndReturnBillingResponse(-1);
                responseCode = -1;
            }
        }


        // A BehaviorSubject keeps the latest value, so a result pushed before subscription, such
        // as the synchronous error below, is still delivered.
        final BehaviorSubject<PurchasesResult> purchaseObservable = BehaviorSubject.create();

        // cancel the previous observer
        final Observer<PurchasesResult> previousObserver = this.purchaseObserver.getAndSet(purchaseObservable);
        // Any earlier buy flow still waiting gets null, so its take(1) completes and it cannot
        // receive this flow's result.
        if (previousObserver != null) {
            previousObserver.onNext(null);
        }

        // Failures found above are reported only now, after the subject is registered, so the
        // caller observes them.
        if (responseCode != 0) {
            notifyError(responseCode, purchaseObservable);
        }

        // Each flow yields one result and then completes.
        return purchaseObservable.take(1);
    }

    private Observable<Purchase> purchaseFlow(final Activity activity, final String sku) {
        // A disconnect found while connecting retries the whole launch once; null results pass
        // through as null purchases.
        return launchBuyFlow(activity, sku)
                .retryWhen(GoogleBillingService::retryOnDisconnect)
                .map((purchase) -> (purchase == null) ? null : toPurchaseOrNull(purchase))
                .doOnNext((p) -> {
                    final String message = "Bought purchase: " + p;
                });
    }

    private Observable<List<com.android.billingclient.api.Purchase>> queryPurchasesAsync() {
        return Observable.<List<com.android.billingclient.api.Purchase>>create(this::queryPurchasesEmitter, Emitter.BackpressureMode.BUFFER);
    }

    /**
     * Helper for {@link Observable#retryWhen}: retries once when the billing service got disconnected.
     */
    public static Observable<?> retryOnDisconnect(final Observable<? extends Throwable> attempts) {
        // Each error is paired with an attempt index from range(0, 2). Only a disconnect at index
        // 0 resubscribes; a second disconnect, or any other error, is re-emitted. Example: two
        // disconnects in a row give one retry, then an error.
        return attempts
                .zipWith(Observable.range(0, 2), Pair::new)
                .flatMap((tuple) -> {
                    final Throwable error = tuple.first;
                    final int attempt = tuple.second;

                    if (error instanceof BillingServiceDisconnectedException && attempt < 1) {
                        return Observable.just(null);
                    } else {
                        return Observable.error(error);
                    }
                });
    }

    private void markSetupDone() {
        this.setupFinished = true;
    }

    /**
     * Establishes a connection to the google billing service if one is not already connected.
     *
     * @return an observable which will emit exactly once when the service establishes a connection.
     */
    private Observable<Boolean> connect() {
        // Callers share one cached observable, so concurrent queries never start two connections.
        synchronized (lock) {
            if (connectionObservable != null) {
                return connectionObservable;
            } else {
                final BehaviorSubject<Boolean> connected = BehaviorSubject.create();
                billingClient.startConnection(new BillingClientStateListener() {

                    @Override
                    public void onBillingSetupFinished(final int billingResponseCode) {
                        synchronized (lock) {
                            // Success emits true; failure clears the cache, so the next connect()
                            // starts a new attempt, then errors current subscribers.
                            if (billingResponseCode == 0) {
                                connected.onNext(true);
                            } else {
                                connectionObservable = null;
                                connected.onError(new BillingServiceUnavailableException(context.getString(R.string.premium_payment_unavailable_title),
                                        context.getString(R.string.premium_payment_unavailable_message), null));
                            }
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        synchronized (lock) {
                            // After a disconnect the cache is cleared; subscribers still waiting
                            // get the disconnect error that retryOnDisconnect reacts to.
                            connectionObservable = null;
                            connected.onError(new BillingServiceDisconnectedException());
                        }
                    }
                });
                // take(1) means each subscriber gets the replayed true once and completes, so
                // reusing the cached observable re-emits at once.
                connectionObservable = connected.take(1);
                return connectionObservable;
            }
        }
    }

    @Override
    public void onProductLoaded(final String productId) {

    }

    /**
     * Pairs a billing response code with the purchases the listener received; the list may be
     * null.
     */
    public static final class PurchasesResult {
        public final int responseCode;
        public final List<com.android.billingclient.api.Purchase> purchases;

        public PurchasesResult(final int responseCode, final List<com.android.billingclient.api.Purchase> purchases) {
            this.responseCode = responseCode;
            this.purchases = purchases;
        }

        public List<com.android.billingclient.api.Purchase> getPurchases() {
            return purchases;
        }

        public int getResponseCode() {
            return responseCode;
        }
    }
}
