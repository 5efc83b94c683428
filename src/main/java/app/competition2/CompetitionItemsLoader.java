/*
 * Loads full item details for a list of item references, keeping their order. concatMap refreshes
 * one item at a time, takes its first result and unwraps it with Result.getOrThrow, so one failed
 * lookup fails the whole list. toList emits a single list, and bindDefaultErrors gets loadItems as
 * its retry call.
 */
package app.competition2;

import java.util.List;

import live.hatch.data.item.ItemDetails;
import live.hatch.service.IErrorHandler;

import app.catalog.model.ItemReference;
import app.presenter.ItemCatalog;
import app.result.Result;
import app.viewmodel.BaseViewModel;

import rx.Observable;

public class CompetitionItemsLoader extends BaseViewModel {
    public final ItemCatalog itemService;

    public CompetitionItemsLoader(IErrorHandler errorHandler, ItemCatalog itemService) {
        super(errorHandler);
        this.itemService = itemService;
    }

    public Observable<List<ItemDetails>> loadItems(Iterable<? extends ItemReference> itemReferences) {
        return Observable.from(itemReferences).concatMap((reference) -> this.itemService.refreshItem(reference.getItemId(), reference.getItemVersion()).take(1).compose(Result.getOrThrow())).toList().compose(this.bindDefaultErrors(() -> loadItems(itemReferences)));
    }
}
