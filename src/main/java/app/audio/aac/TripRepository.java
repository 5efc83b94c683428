/*
 * Loads the user's recent items, drops results with no data and maps the rest to ItemModel lists.
 * getSecondary passes each list through mergeLists with an empty insertion collection, so it emits
 * a new list with the same contents.
 */
package app.audio.aac;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import live.hatch.service.IUserDataService;

import app.result.Result;
import app.presenter.ResourceSource;
import app.items.model.ItemModel;
import app.items.convert.ItemMapper;

import rx.Observable;

/**
 * Serves item models mapped from the user data service.
 */
public class TripRepository implements ResourceSource {
    public final IUserDataService userDataService;

    public TripRepository(IUserDataService userDataService) {
        this.userDataService = userDataService;
    }

    @Override
    public Observable<List<ItemModel>> getPrimary() {
        // Results without data are filtered out, so they produce no emission downstream rather
        // than an empty list.
        return userDataService.getRecentItems()
                .filter(Result::hasDataValue)
                .map(result ->
                        ItemMapper.fromApiItems(result.getData()));
    }

    @Override
    public Observable<List<ItemModel>> getSecondary() {
        return getPrimary()
                .map(items ->
                        mergeLists(items, new ArrayList<ItemModel>(0)));
    }

    /**
     * Puts the injected items after the first base item: base [a, b, c] with [x] gives [a, x, b,
     * c]. With more than two, such as [x, y, z], the rest of the base is dropped, giving [a, x, y,
     * z]. An empty base yields only the injected items.
     */
    public static List<ItemModel> mergeLists(List<ItemModel> baseList, Collection<ItemModel> injectedBases) {
        final List<ItemModel> newList = new ArrayList<>();
        if (baseList.isEmpty()) {
            newList.addAll(injectedBases);
        } else if (injectedBases.size() > 2) {
            newList.add(baseList.get(0));
            newList.addAll(injectedBases);
        } else {
            newList.add(baseList.get(0));
            newList.addAll(injectedBases);
            newList.addAll(baseList.subList(1, baseList.size()));
        }
        return newList;
    }
}
