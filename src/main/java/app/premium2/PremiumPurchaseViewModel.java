/*
 * Builds the content of the single purchase page from the available subscriptions, falling back to
 * a page built from string resources when no subscription yields a description. The constructor
 * assembles pageModels and bundles; observePages and observeBullets both read pageModels, and
 * observeBundles returns bundles. handlePhoneResult reads the phone-number provider once and, by
 * status code, runs the success action or calls onComplete and restores a navigator state.
 * Purchasing itself is inherited from BasePremiumViewModel.
 */
package app.premium2;

import android.os.Bundle;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.annimon.stream.operator.ObjMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import live.hatch.R;
import live.hatch.data.appconfig.PurchaseBundle;
import live.hatch.data.authentication.Provider;
import live.hatch.data.billing.SubscriptionPlatformType;
import live.hatch.data.configurablecontent.BulletPointType;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.billing.AvailableSubscription;
import app.core.model.purchase.FeatureItem;
import app.core.model.purchase.PurchasePage;
import app.presenter.ActivityCallbacks;
import app.presenter.BillingController2;
import app.presenter.FeatureKeys;
import app.presenter.EventLogger;
import app.presenter.ProviderStatus;
import app.presenter.PurchaseSource;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.presenter.StringResolver;
import app.signin.auth.AuthController;
import app.result.Result;
import app.util.RxUtils;

import rx.Observable;
import rx.Single;
import rx.functions.Action0;

public class PremiumPurchaseViewModel extends BasePremiumViewModel {
    /**
     * Holds the same scheduler the base class keeps, under its own name for this class's methods.
     */
    public final SchedulerProvider scheduler4;
    public final Observable<PurchasePage> pageModels;
    public final Observable<Optional<PurchaseBundle>> bundles;
    public final StringResolver resources;
    public final ShellNavigator preferences2;
    public final Action0 onComplete;
    public final ProviderStatus authService;

    public PremiumPurchaseViewModel(IErrorHandler errorHandler,
                                    ShellNavigator preferences,
                                    ActivityCallbacks purchaseManager,
                                    FeatureKeys upgradeTracker,
                                    PurchaseSource contentSource,
                                    IUserDataService userService,
                                    EventLogger analytics,
                                    AuthController sessionManager,
                                    BillingController2 billingManager,
                                    StringResolver resources,
                                    ProviderStatus authService,
                                    SchedulerProvider scheduler,
                                    Action0 onClose,
                                    Action0 onComplete,
                                    boolean isTv) {
        super(errorHandler,
                preferences,
                purchaseManager,
                upgradeTracker,
                contentSource,
                userService,
                analytics,
                sessionManager,
                billingManager,
                scheduler,
                onClose, isTv);
        this.preferences2 = preferences;
        this.resources = resources;
        this.authService = authService;
        this.scheduler4 = scheduler;
        this.onComplete = onComplete;

        // Unwraps each subscription list, restarts through a rebuilt stream on error, picks a
        // description with selectBundle, replaces an empty pick with the default page and
        // suppresses repeats of an equal page before moving to the main thread.
        pageModels = purchaseManager.observeSubscriptions()
                .compose(Result.getOrThrow())
                .compose(bindDefaultErrors(() -> purchaseManager.observeSubscriptions().compose(Result.getOrThrow())))
                .map(PremiumPurchaseViewModel::selectBundle)
                .map(this::resolvePage)
                .distinctUntilChanged()
                .observeOn(scheduler.getMainScheduler());
        // On error, handleErrorsForCall gets a null severity and observePurchaseOptions as its
        // recovery call.
        bundles = contentSource.observePurchaseBundles().compose(
                handleErrorsForCall(null, contentSource::observePurchaseOptions))
                .observeOn(scheduler.getMainScheduler());
        // Subscribed once for the view-model's lifetime, with items discarded.
        subscribeWith(purchaseManager.observeSubscriptions(), RxUtils.noopAction1());
    }

    public static List<FeatureItem> toBulletList(String[] bulletItems,
                                                 BulletPointType type) {
        // Null input fails at once with a NullPointerException instead of giving an empty list.
        if (bulletItems == null) {
            throw new NullPointerException();
        }
        // An empty array goes through an empty list and yields no items; otherwise each string
        // becomes one item, e.g. {"a", "b"} with CHECK gives two CHECK items in that order.
        Stream items = bulletItems.length == 0 ? Stream.of(Collections.emptyList())
                : Stream.of(bulletItems);
        Function<String, FeatureItem> toItem = b -> new FeatureItem(b, type);
        // ObjMap applies toItem lazily as the loop pulls each element; the raw types make the cast
        // on add necessary.
        Iterator iterator = new ObjMap<>(items.iterator(), toItem);
        List<FeatureItem> bullets = new ArrayList<>();
        while (iterator.hasNext()) {
            bullets.add((FeatureItem) iterator.next());
        }
        return bullets;
    }

    /**
     * A present page is returned unchanged; only an empty pick triggers the resource lookups
     * below.
     */
    private PurchasePage resolvePage(Optional<PurchasePage> pageModel) {
        if (pageModel.isPresent()) {
            return pageModel.get();
        }

        String defaultTitle = resources.getString(R.string.premium_single_default_title);
        String[] bulletItems =
                resources.getStringArray2(R.array.premium_single_default_bullet_checks);
        // Copied into a fresh ArrayList so the page holds its own list.
        List<FeatureItem> defaultBullets = new ArrayList<>(toBulletList(bulletItems, BulletPointType.CHECK));
        String defaultFooter = resources.getString(R.string.premium_single_default_footer);
        String defaultTrialDescription =
                resources.getString(R.string.premium_single_default_start_trial);
        String defaultSingleDescription =
                resources.getString(R.string.premium_single_default_cancel);
        // The default page leaves the first and last constructor arguments null.
        return new PurchasePage(null,
                defaultTitle,
                defaultBullets,
                defaultFooter,
                defaultTrialDescription,
                defaultSingleDescription,
                null);
    }

    private Single<Integer> checkPhoneProvider() {
        // On error the stream restarts from the provider-errors stream, not the provider id;
        // take(1).toSingle() turns the first value into the result, and completing without a value
        // makes the Single fail.
        return authService.observeProviderId(Provider.PHONENUMBER)
                .compose(Result.getOrThrow())
                .compose(bindDefaultErrors(() ->
                        authService.observeProviderErrors(Provider.PHONENUMBER).compose(
                                Result.getOrThrow())))
                .take(1)
                .toSingle()
                .observeOn(scheduler4.getMainScheduler());
    }

    public static Optional selectBundle(List<AvailableSubscription> subs) {
        AvailableSubscription billing = null;
        AvailableSubscription promo = null;
        // Later entries overwrite earlier ones, so billing ends as the last entry whose platform
        // is neither GOOGLE nor PROMOTION and promo as the last GOOGLE entry; PROMOTION entries
        // are never picked.
        for (AvailableSubscription config : subs) {
            if (config.getPlatform() != SubscriptionPlatformType.GOOGLE
                    && config.getPlatform() != SubscriptionPlatformType.PROMOTION) {
                billing = config;
            }
            if (config.getPlatform() == SubscriptionPlatformType.GOOGLE) {
                promo = config;
            }
        }
        // Billing wins over promo. Example: [GOOGLE g, X x] with X any other platform gives x's
        // description; [GOOGLE g] alone gives g's; an empty list or a null description gives an
        // empty Optional.
        Optional sub = Optional.ofNullable(billing != null ? billing : promo);
        return !sub.isPresent() ? Optional.empty() :
                Optional.ofNullable(((AvailableSubscription) sub.get()).getDescription());
    }

    public void handlePhoneResult(Action0 onSuccess, Bundle args) {
        subscriptions.attachSingleCallback(checkPhoneProvider(), status -> {
            // Statuses 0 and 3 both call onComplete, then restore the navigator state with 11 and
            // 10 respectively; 1 and 2 call onSuccess; any other value does nothing.
            switch (status) {
                case 0:
                    onComplete.call();
                    preferences2.restoreState(true, 11, args);
                    break;
                case 1:
                case 2:
                    onSuccess.call();
                    break;
                case 3:
                    onComplete.call();
                    preferences2.restoreState(true, 10, args);
                    break;
            }
        });
    }

    public Observable<List<FeatureItem>> observeBullets() {
        // A page without bullets yields an empty list instead of null.
        return pageModels.map(page -> page.getBullets() == null ? Collections.emptyList() : page.getBullets());
    }

    public Observable<Optional<PurchaseBundle>> observeBundles() {
        return bundles;
    }

    public Observable<PurchasePage> observePages() {
        return pageModels;
    }

    public Observable<Boolean> observeSubscriptionState() {
        // Each profile switches to its own subscribe-status stream, dropping the previous one;
        // errors in either stage go to handleErrors with their own reload call. Unlike the other
        // streams here, no observeOn is added.
        return userService.observeOwnProfile().compose(handleErrors(null,
                userService::fetchOwnProfile))
                .switchMap(contentSource::observeSubscribeStatus)
                .compose(handleErrors(null, contentSource::observePurchaseOptions));
    }
}
