/*
 * Purchase and subscription state, with every method returning a Result-wrapped Observable. The
 * values are booleans for ads removed, premium, subscription active, trial eligibility, restore
 * and subscribe status, AppConfigs for purchase and checkout options, an Optional PurchaseBundle,
 * and an AuthenticationConfig per provider type. Restore and subscribe status take an OwnProfile
 * and the provider account lookup takes an AuthenticationProviderType. All other methods take no
 * arguments.
 */
package app.presenter;

import com.annimon.stream.Optional;

import live.hatch.data.appconfig.PurchaseBundle;
import live.hatch.data.authentication.AuthenticationProviderType;

import app.config.AppConfigs;
import app.config.AuthenticationConfig;
import app.linking.token.OwnProfile;
import app.result.Result;

import rx.Observable;
import app.rx.ResumableComponent;

public interface PurchaseSource extends ResumableComponent {
    Observable<Result<Boolean>> observeAdsRemoved();

    Observable<Result<Boolean>> observePremiumState();

    Observable<Result<Optional<PurchaseBundle>>> observePurchaseBundles();

    Observable<Result<AppConfigs>> observePurchaseOptions();

    Observable<Result<AppConfigs>> observeCheckoutOptions();

    Observable<Result<AuthenticationConfig>> observeProviderAccount(AuthenticationProviderType authenticationProviderType);

    Observable<Result<Boolean>> observeRestoreStatus(OwnProfile ownProfile);

    Observable<Result<Boolean>> observeSubscribeStatus(OwnProfile ownProfile);

    Observable<Result<Boolean>> observeSubscriptionActive();

    Observable<Result<Boolean>> observeTrialEligible();
}
