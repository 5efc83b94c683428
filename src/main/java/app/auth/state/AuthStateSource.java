/*
 * Derives purchase and access state from AppConfigs results supplied by observeCheckoutOptions.
 * Each stream maps the config through Result.mapData, so error Results pass through unchanged, and
 * most streams drop repeated values with distinctUntilChanged. The static helpers find a
 * provider's AuthenticationConfig, checking priority auths before other auths.
 */
package app.auth.state;

import app.result.Result;
import app.config.AppConfigs;
import app.config.AuthenticationConfig;
import app.linking.token.OwnProfile;
import app.presenter.PurchaseSource;
import app.audio.aac.DelegatingLifecycle;

import com.annimon.stream.Optional;

import live.hatch.data.appconfig.PurchaseBundle;
import live.hatch.data.authentication.AuthenticationProviderType;

import rx.Observable;

public abstract class AuthStateSource extends DelegatingLifecycle implements PurchaseSource {

    /**
     * Returns the first config whose type matches, or null when providers is null or has no match;
     * later duplicates of the same type are never reached.
     */
    public static AuthenticationConfig findProvider(Iterable<AuthenticationConfig> providers, AuthenticationProviderType providerType) {
        if (null == providers) {
            return null;
        }
        for (AuthenticationConfig provider : providers) {
            if (provider.getType() == providerType) {
                return provider;
            }
        }
        return null;
    }

    public static AuthenticationConfig findProviderInAccount(AuthenticationProviderType providerType, AppConfigs accountInfo) {
        // A match among the priority auths wins, so a type listed in both lists resolves to its
        // priority entry.
        AuthenticationConfig acct = findProvider(accountInfo.getPriorityAuths(), providerType);
        if (null != acct) {
            return acct;
        }

        return findProvider(accountInfo.getOtherAuths(), providerType);
    }

    private Observable<Result<Boolean>> observeAuthenticated() {
        return observeCheckoutOptions()
                .compose(Result.mapData(AppConfigs::isPremiumEnabled))
                .distinctUntilChanged();
    }

    @Override
    public Observable<Result<Boolean>> observeSubscribeStatus(OwnProfile profile) {
        // A paid subscription answers true at once; otherwise the answer follows isPremiumEnabled
        // from the config.
        if (profile.hasPaidSubscription()) {
            return Observable.just(new Result<>(true, true));
        }
        return observeAuthenticated();
    }

    @Override
    public Observable<Result<Boolean>> observeRestoreStatus(OwnProfile profile) {
        // A null profile is allowed here and falls through to the config check. A paid
        // subscription is never restricted.
        if (null != profile && profile.hasPaidSubscription()) {
            return Observable.just(new Result<>(false, true));
        }
        // Restricted only when premium is required but not enabled. For example, required true and
        // enabled false gives true, while required true and enabled true gives false.
        return observeCheckoutOptions()
                .compose(Result.mapData(accountInfo -> accountInfo.isPremiumRequired() && !accountInfo.isPremiumEnabled()))
                .distinctUntilChanged();
    }

    @Override
    public Observable<Result<Optional<PurchaseBundle>>> observePurchaseBundles() {
        return observeCheckoutOptions()
                .compose(Result.mapData(accountInfo -> Optional.ofNullable(accountInfo.getAvailableBundle())))
                .distinctUntilChanged();
    }

    @Override
    public Observable<Result<Boolean>> observeTrialEligible() {
        return observeCheckoutOptions()
                .compose(Result.mapData(AppConfigs::isSubscriptionRequiresSignIn))
                .distinctUntilChanged();
    }

    @Override
    public Observable<Result<Boolean>> observePremiumState() {
        return observeCheckoutOptions()
                .compose(Result.mapData(AppConfigs::isSignInRequired))
                .distinctUntilChanged();
    }

    @Override
    public Observable<Result<AuthenticationConfig>> observeProviderAccount(AuthenticationProviderType providerType) {
        // This stream has no distinctUntilChanged, so it emits on every config update, and the
        // data is null when no provider of that type is listed.
        return observeCheckoutOptions()
                .compose(Result.mapData(accountInfo -> findProviderInAccount(providerType, accountInfo)));
    }

    @Override
    public Observable<Result<Boolean>> observeSubscriptionActive() {
        return observeCheckoutOptions()
                .compose(Result.mapData(AppConfigs::isPremiumRequired))
                .distinctUntilChanged();
    }

    @Override
    public Observable<Result<Boolean>> observeAdsRemoved() {
        return observeCheckoutOptions()
                .compose(Result.mapData(AppConfigs::isSupport5g))
                .distinctUntilChanged();
    }
}
