/*
 * View model for one item's details, identified by the item id and type fixed at construction.
 * observeItem reads the item from the catalog, routes errors through the inherited handler with
 * refresh as the follow-up action, and delivers results on the main scheduler.
 */
package app.viewmodel;

import live.hatch.data.item.ItemDetails;
import live.hatch.service.IErrorHandler;

import app.presenter.ItemCatalog;
import app.presenter.SchedulerProvider;

import rx.Observable;

public class GameInformationViewModel extends BaseViewModel {
    public final String itemId;
    public final String itemType;

    public final ItemCatalog itemService;
    public final SchedulerProvider schedulers;

    public GameInformationViewModel(IErrorHandler errorHandler, ItemCatalog itemService, SchedulerProvider schedulers, String itemId, String itemType) {
        super(errorHandler);

        this.itemService = itemService;
        this.schedulers = schedulers;

        this.itemId = itemId;
        this.itemType = itemType;
    }

    /**
     * This runs as the follow-up action when observeItem fails. It subscribes to refreshItem
     * and discards the result.
     */
    private void refresh() {
        subscribeWith(itemService.refreshItem(itemId, itemType), result -> {});
    }

    public Observable<ItemDetails> observeItem() {
        // A new chain is built on each call, so each caller gets its own error handling and its
        // own hop to the main scheduler.
        return itemService.getItem(itemId, itemType)
                .compose(handleErrors(null, this::refresh))
                .observeOn(schedulers.getMainScheduler());
    }
}
