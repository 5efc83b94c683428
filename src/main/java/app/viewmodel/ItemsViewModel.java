/*
 * Exposes the own profile through a refresh controller whose refresh fetches the profile and whose
 * cached stream is observeOwnProfile. Errors on the profile stream trigger a tagged refresh.
 * hasVisibleItems reports true when debug flags are enabled and otherwise follows the profile's
 * isAnonymous value.
 */
package app.viewmodel;

import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.core.DebugFlags;
import app.rx.RefreshController;
import app.linking.token.OwnProfile;
import app.presenter.SchedulerProvider;
import app.util.RxUtils;

import rx.Observable;

public class ItemsViewModel extends BaseViewModel {
    public static final Object REFRESH_TOKEN = new Object();

    public final IUserDataService userDataService;
    public final SchedulerProvider schedulers;
    public final RefreshController<OwnProfile> itemsCache;

    public ItemsViewModel(
        final IUserDataService userDataService,
        final SchedulerProvider schedulers,
        final IErrorHandler errorHandler
    ) {
        super(errorHandler);
        this.userDataService = userDataService;
        this.schedulers = schedulers;
        itemsCache = new RefreshController<>(
            userDataService::fetchOwnProfile,
            userDataService.observeOwnProfile()
        );
        subscriptions.addListener(itemsCache);
    }

    private void reloadItems() {
        // bindTagged receives refresh and REFRESH_TOKEN, one token shared by every reload from
        // this view model.
        subscriptions.attachObservable(refresh().compose(bindTagged(this::refresh, REFRESH_TOKEN)),
            RxUtils.noopAction1());
    }

    public Observable<?> refresh() {
        return itemsCache.refresh();
    }

    public Observable<Boolean> observeReady() {
        // Reports the controller's loading flag on the main scheduler.
        return itemsCache.observeLoading().observeOn(schedulers.getMainScheduler());
    }

    public Observable<OwnProfile> getItemsStream() {
        // Errors call reloadItems, which refreshes through the controller.
        return userDataService.observeOwnProfile()
            .compose(handleErrors(null, this::reloadItems))
            .observeOn(schedulers.getMainScheduler());
    }

    public Observable<Boolean> hasVisibleItems() {
        if (DebugFlags.isEnabled()) {
            return Observable.just(Boolean.TRUE);
        }
        return getItemsStream().map(OwnProfile::isAnonymous);
    }
}
