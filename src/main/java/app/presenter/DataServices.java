package app.presenter;

import app.rx.NetworkResource;
import app.rx.RetryPolicy;
import app.result.Result;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * Shared loading helpers. getRetryPolicy has the same name and RetryPolicy return type as the method
 * in ViewStateProvider.
 */
public interface DataServices extends StateObserver {

    <DependentType, ItemType> NetworkResource<DependentType, ItemType> loadDependent(
            Func0<Observable<Result<ItemType>>> itemsFactory,
            Observable<Result<DependentType>> dependency,
            Func1<DependentType, Observable<Result<ItemType>>> itemsLoader, String key
    );

    RetryPolicy getRetryPolicy();

    EntityStore getEntityStore();
    Scheduler getScheduler();

    Observable<?> observeState();
}
