/*
 * Searches the item catalog and pages the results. A SwappingPartialListSource holds the current
 * query's source: search swaps in a new source, the first PAGE_SIZE entries are reloaded on
 * construction or after an error, and getItems maps each referenced item to ItemDetails on the
 * main scheduler. The constructor runs an empty-query search so a list exists before any user
 * input.
 */
package app.competition2;

import live.hatch.data.item.ItemDetails;
import live.hatch.service.IErrorHandler;

import app.catalog.model.ReferencedItem;
import app.paging.PartialList;
import app.paging.PartialList2;
import app.paging.SwappingPartialListSource;
import app.presenter.ItemCatalog;
import app.presenter.SchedulerProvider;
import app.util.RxUtils;
import app.viewmodel.BaseViewModel;

import rx.Observable;

public class ItemSearchViewModel extends BaseViewModel {

    public static final int PAGE_SIZE = 50;

    public final ItemCatalog itemRepository;
    public final SchedulerProvider schedulers;

    /**
     * Created once and kept for this view model's lifetime. Only the underlying source changes
     * when search calls swap.
     */
    public final SwappingPartialListSource<ReferencedItem> items = new SwappingPartialListSource<>();

    public ItemSearchViewModel(IErrorHandler errorHandler,
                               ItemCatalog itemRepository,
                               SchedulerProvider schedulers) {
        super(errorHandler);

        this.itemRepository = itemRepository;
        this.schedulers = schedulers;

        // The first reload is attached before the listener and before the initial swap below.
        subscriptions.attachObservable(items.reloadRange(0, PAGE_SIZE), RxUtils.noopAction1());
        subscriptions.addListener(items);

        search("");
    }

    private void refresh() {
        subscriptions.attachObservable(items.reloadRange(0, PAGE_SIZE), RxUtils.noopAction1());
    }

    public void search(String query) {
        // Replaces the source with the catalog's result for this query; the second argument to
        // swap is passed as true.
        items.swap(itemRepository.getItemsByCategory(query), true);
    }

    public Observable<PartialList2<ItemDetails>> getItems() {
        return items.get()
                .compose(handleErrors(null, this::refresh))
                .map(list -> list.transform(refList -> refList.map(item -> item.toItemDetails(ItemDetails.Type.GAME, "ITEM_WIDE"))))
                .observeOn(schedulers.getMainScheduler());
    }

    public PartialList<ItemDetails> getItemSource() {
        return (PartialList<ItemDetails>) (PartialList) items;
    }
}
