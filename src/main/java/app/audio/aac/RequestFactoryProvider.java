/*
 * Provides the shared pieces for network requests: a retry policy, the io scheduler, an entity
 * store, and a factory for NetworkResource. The retry policy is either passed in or built from
 * four integer resources. observeState emits a single placeholder and reset does nothing, so this
 * provider keeps no state that changes.
 */
package app.audio.aac;

import android.content.Context;
import android.content.res.Resources;

import app.rx.NetworkResource;
import live.hatch.R;
import app.result.Result;
import app.presenter.DataServices;
import app.presenter.SchedulerProvider;
import app.presenter.ActivityGateway;
import app.presenter.EntityStore;
import app.rx.RetryPolicy;
import app.util.RxUtils;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func0;
import rx.functions.Func1;

public class RequestFactoryProvider implements DataServices {
    public final ActivityGateway userService;
    public final EntityStore storage;
    public final SchedulerProvider schedulers;
    public final RetryPolicy config;

    public RequestFactoryProvider(RetryPolicy config, ActivityGateway userService,
                                  EntityStore storage, SchedulerProvider schedulers) {
        this.userService = userService;
        this.storage = storage;
        this.schedulers = schedulers;
        this.config = config;
    }

    public RequestFactoryProvider(Context context, ActivityGateway userService,
                                  EntityStore storage, SchedulerProvider schedulers) {
        this.userService = userService;
        this.storage = storage;
        this.schedulers = schedulers;

        Resources ctxResources = context.getResources();
        // The four integers are read from app resources and passed to RetryPolicy in this order,
        // followed by true.
        int cacheExpiryTime =
                ctxResources.getInteger(R.integer.content_refresh_interval_ms);
        int initialRetryDelay =
                ctxResources.getInteger(R.integer.hatch_request_retry_delay_ms);
        int totalRetries =
                ctxResources.getInteger(R.integer.hatch_request_retry_count);
        int minSuccessInterval =
                ctxResources.getInteger(R.integer.hatch_request_retry_min_interval_ms);

        config = new RetryPolicy(cacheExpiryTime, initialRetryDelay, totalRetries,
                minSuccessInterval, true);
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        return config;
    }

    @Override
    public Scheduler getScheduler() {
        return schedulers.getIoScheduler();
    }

    @Override
    public <DependentType, ItemType> NetworkResource<DependentType, ItemType> loadDependent(
            Func0<Observable<Result<ItemType>>> exposedFetch,
            Observable<Result<DependentType>> dependency,
            Func1<DependentType, Observable<Result<ItemType>>> dependentFetch, String name) {
        // Every resource gets this policy, the io scheduler and the activity gateway, with this
        // provider as its data services, false, and a no-op action.
        return new NetworkResource<>(
                exposedFetch, dependency, dependentFetch, config,
                schedulers.getIoScheduler(),
                userService, this, name, false, RxUtils.noopAction2());
    }

    @Override
    public Observable<?> observeState() {
        // Emits NO_VALUE once and completes.
        return Observable.just(RxUtils.NO_VALUE);
    }

    @Override
    public void reset() {
        // No state of its own to clear.
    }

    @Override
    public EntityStore getEntityStore() {
        return storage;
    }
}
