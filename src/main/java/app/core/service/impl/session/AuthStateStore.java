/*
 * Reads purchase and access configs from the backend through a ConfigApi proxy built over the auth
 * controller's tokens. The configs are fetched for the overlay the runtime environment reports.
 * Checkout and purchase options both return the same shared stream, so they always see one result.
 */
package app.core.service.impl.session;

import app.api.ConfigApi;
import app.auth.state.AuthStateSource;
import app.config.AppConfigs;
import app.presenter.ActivityGateway;
import app.presenter.DataServices;
import app.presenter.EventLogger;
import app.presenter.OverlayController;
import app.presenter.SchedulerProvider;
import app.presenter.ViewStateProvider;
import app.result.Result;
import app.signin.auth.AuthController;

import live.hatch.base.NetworkRequestProxy;

import rx.Observable;

/**
 * Purchase and access state from the backend's configs, fetched for the current runtime
 * environment. Every derived stream of AuthStateSource reads the one shared, replayed fetch.
 */
public class AuthStateStore extends AuthStateSource {

    public final ConfigApi configApi;
    public final Observable<Result<AppConfigs>> configs;

    public AuthStateStore(AuthController authController, DataServices dataServices,
                          ViewStateProvider viewStateProvider, ActivityGateway activityGateway,
                          EventLogger logger, OverlayController runtimeEnv, SchedulerProvider schedulers) {
        NetworkRequestProxy<ConfigApi, ConfigApi, String> proxy = new NetworkRequestProxy<>(
                ConfigApi.class, ConfigApi.class, authController.observeTokens(), dataServices,
                viewStateProvider, authController);
        configApi = proxy.getProxy();
        // defer reads the overlay at subscription time rather than at construction. The fetch runs
        // on the IO scheduler. replay(1).refCount() starts one fetch for the first subscriber and
        // hands its last result to later ones; once every subscriber leaves, the next subscription
        // connects again.
        configs = Observable.defer(() -> configApi.getConfigs(runtimeEnv.getOverlay()))
                .subscribeOn(schedulers.getIoScheduler())
                .replay(1)
                .refCount();
    }

    @Override
    public Observable<Result<AppConfigs>> observeCheckoutOptions() {
        return configs;
    }

    @Override
    public Observable<Result<AppConfigs>> observePurchaseOptions() {
        return configs;
    }
}
