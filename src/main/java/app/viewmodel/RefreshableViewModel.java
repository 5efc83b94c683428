/*
 * Base view model whose refresh controller calls the subclass's fetchItems and caches the given
 * content. It reports the controller's loading flag on the main scheduler and starts refreshes
 * with their emissions ignored.
 */
package app.viewmodel;

import live.hatch.service.IErrorHandler;

import app.rx.RefreshController;
import app.result.Result;
import app.presenter.SchedulerProvider;

import rx.Observable;

public abstract class RefreshableViewModel<RefreshedType> extends BaseViewModel
    implements LoadingContract {
    public final SchedulerProvider schedulers;
    public final RefreshController<RefreshedType> cache;

    public RefreshableViewModel(
        final IErrorHandler errorHandler,
        final SchedulerProvider scheduler,
        final Observable<Result<RefreshedType>> cachedContent
    ) {
        super(errorHandler);
        // Registered with the subscriptions so the controller's work ends with the view model.
        cache = new RefreshController<>(this::fetchItems, cachedContent);
        subscriptions.addListener(cache);
        this.schedulers = scheduler;
    }

    public abstract Observable<?> fetchItems();

    @Override
    public Observable<Boolean> observeFlag() {
        return cache
            .observeLoading()
            .observeOn(schedulers.getMainScheduler());
    }

    @Override
    public void refresh() {
        // Emissions are discarded; subscribeWith holds the subscription.
        subscribeWith(cache.refresh(), x -> { });
    }
}
