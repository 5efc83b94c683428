package app.welcome;

import com.google.gson.reflect.TypeToken;

import live.hatch.R;
import live.hatch.data.appconfig.PurchaseBundle;
import live.hatch.service.EnvironmentState;
import live.hatch.service.IErrorHandler;

import app.core.DebugFlags;
import app.config.AppConfigs;
import app.core.model.welcome.CopyText;
import app.model.Localizable;
import app.presenter.AppConfig;
import app.presenter.ParcelableStore;
import app.presenter.PurchaseSource;
import app.presenter.SchedulerProvider;
import app.presenter.StringResolver;
import app.result.Result;
import app.viewmodel.BaseViewModel;

import rx.Observable;
import com.annimon.stream.Optional;

/**
 * Serves welcome copy from a remote asset chosen by bundle, environment and variant. Bundled
 * strings are used when the asset is not usable.
 */
public class WelcomeTextViewModel extends BaseViewModel {
    /**
     * URL of prod welcome copy asset A
     */
    public static final String WELCOME_COPY_URL_PROD_A = "https://client-assets.prod.example/client-assets/welcome_copytext_a.json";

    /**
     * URL of prod welcome copy asset B
     */
    public static final String WELCOME_COPY_URL_PROD_B = "https://client-assets.prod.example/client-assets/welcome_copytext_b.json";

    /**
     * URL of dev welcome copy asset A
     */
    public static final String WELCOME_COPY_URL_DEV_A = "https://client-assets.dev.example/client-assets/welcome_copytext_a.json";

    /**
     * URL of dev welcome copy asset B
     */
    public static final String WELCOME_COPY_URL_DEV_B = "https://client-assets.dev.example/client-assets/welcome_copytext_b.json";

    /**
     * URL for dev welcome copy asset for partner bundle users
     */
    public static final String WELCOME_COPY_URL_DEV_PARTNER = "https://client-assets.dev.example/client-assets/welcome_copytext_b_partner.json";

    /**
     * URL for prod welcome copy asset for partner bundle users
     */
    public static final String WELCOME_COPY_URL_PROD_PARTNER = "https://client-assets.prod.example/client-assets/welcome_copytext_b_partner.json";

    /**
     * Type of the welcome copy asset
     */
    public static final TypeToken<Localizable<CopyText>> WELCOME_COPY_TYPE =
            new TypeToken<Localizable<CopyText>>() {};

    public final StringResolver resources;

    /**
     * On the remote path this emits on the main scheduler. The static debug path is a plain just
     * and is never moved to another scheduler.
     */
    public final Observable<CopyText> copyText;

    /**
     * Creates view model to serve welcome copy text
     * @param errorHandler Error handler
     * @param client Asset client
     * @param resources String resources
     * @param bundleConfigSource Bundle config source for choosing the copy asset
     * @param environment Environment for choosing prod or dev assets
     * @param schedulerProvider Scheduler provider
     * @param ftuAVariantEnabled Whether the A variant of the copy is used
     */
    public WelcomeTextViewModel(IErrorHandler errorHandler, ParcelableStore client, StringResolver resources,
                                PurchaseSource bundleConfigSource, AppConfig environment,
                                SchedulerProvider schedulerProvider, boolean ftuAVariantEnabled) {
        super(errorHandler);
        this.resources = resources;
        // The debug flag skips the asset lookup and emits one fixed copy built from string
        // resources.
        if (DebugFlags.useStaticCopy()) {
            copyText = Observable.just(new CopyText(
                    resources.getString(R.string.ftu_start_title_line_1),
                    resources.getString(R.string.ftu_forced_sign_in_description)
            ));
        } else {
            copyText = bundleConfigSource.observeCheckoutOptions()
                    .map(bundleConfig -> {
                        String environmentURL;
                        // Partner bundles ignore the A/B variant. Everyone else gets A or B from
                        // the flag. Any state other than PRODUCTION uses the dev URLs.
                        if (isPartnerBundle(bundleConfig)) {
                            if (environment.getState() == EnvironmentState.PRODUCTION) {
                                environmentURL = WELCOME_COPY_URL_PROD_PARTNER;
                            } else {
                                environmentURL = WELCOME_COPY_URL_DEV_PARTNER;
                            }
                        } else {
                            if (environment.getState() == EnvironmentState.PRODUCTION) {
                                if (ftuAVariantEnabled) {
                                    environmentURL = WELCOME_COPY_URL_PROD_A;
                                } else {
                                    environmentURL = WELCOME_COPY_URL_PROD_B;
                                }
                            } else {
                                if (ftuAVariantEnabled) {
                                    environmentURL = WELCOME_COPY_URL_DEV_A;
                                } else {
                                    environmentURL = WELCOME_COPY_URL_DEV_B;
                                }
                            }
                        }
                        // Configs that map to the same URL are dropped by distinctUntilChanged.
                        // switchMap then refetches only when the URL really changes, and it drops
                        // the previous watch when it does.
                        return environmentURL;
                    })
                    .distinctUntilChanged()
                    .switchMap(url -> client.watchParcelable(
                            url,
                            WELCOME_COPY_TYPE))
                    .map(this::resolveCopy)
                    .observeOn(schedulerProvider.getMainScheduler());
        }
    }

    /**
     * Resolves copy from a welcome source, handles the fallback.
     * @param watch loaded copy asset
     * @return resolved copy
     */
    private CopyText resolveCopy(Result<Optional<CopyText>> watch) {
        // Falls back to the bundled sign-in title and description when the resource has no data or
        // it is empty.
        if (watch.getData() == null || !watch.getData().isPresent()) {
            String title = resources.getString(
                    R.string.ftu_forced_sign_in_title
            );

            String description = resources.getString(
                    R.string.ftu_forced_sign_in_description
            );

            return new CopyText(title, description);
        } else {
            return watch.getData().get();
        }
    }

    /**
     * Checks if the bundle config is a partner bundle type.
     * @param bundle bundle
     * @return whether the bundle is a partner bundle
     */
    public static boolean isPartnerBundle(Result<AppConfigs> bundle) {
        // A resource with no data never counts as a partner bundle, so it gets the regular A/B
        // copy.
        AppConfigs bundleConfig = bundle.getData();
        return bundleConfig != null &&
                bundleConfig.getAvailableBundle() == PurchaseBundle.VERIZON;
    }

    /**
     * Gets the copy text to display in on the screen.
     * @return Observable of copy text to display
     */
    public Observable<CopyText> getCopyText() {
        return copyText;
    }
}
