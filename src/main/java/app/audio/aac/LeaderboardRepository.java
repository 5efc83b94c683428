/*
 * Loads a list of items from WidgetApi and converts them to ItemModels. The API is reached through
 * a NetworkRequestProxy whose token stream is one fixed Result holding RxUtils.NO_VALUE. getItems
 * maps each response by dropping its first result and converting the rest with ItemMapper.
 */
package app.audio.aac;

import java.util.List;

import live.hatch.base.NetworkRequestProxy;

import app.api.WidgetApi;
import app.items.convert.ItemMapper;
import app.items.model.ItemModel;
import app.items.remote.RemoteItem;
import app.result.Result;
import app.util.RxUtils;

import app.presenter.DataServices;
import app.presenter.ItemListSource;
import app.presenter.ViewStateProvider;

import rx.Observable;

public class LeaderboardRepository implements ItemListSource {
    public static final int INITIAL_PAGE = 0;

    public final NetworkRequestProxy<WidgetApi, WidgetApi, Object> proxy;
    public final WidgetApi service;

    public LeaderboardRepository(
            DataServices dataServices,
            ViewStateProvider networkState) {
        proxy = new NetworkRequestProxy<>(
                WidgetApi.class,
                WidgetApi.class,
                Observable.just(new Result<>(RxUtils.NO_VALUE, true)),
                dataServices,
                networkState,
                null);
        service = proxy.getProxy();
    }

    @Override
    public Observable<List<ItemModel>> getItems() {
        return service.getWidget().map(response -> {
            List<RemoteItem> itemList = response.getResults();

            // drop the first entry of the list
            if (!itemList.isEmpty()) {
                // INITIAL_PAGE is an int, so this calls remove(int index) and changes the
                // response's own list. For example, results [a, b, c] become [b, c], and an empty
                // list is left as it is.
                itemList.remove(INITIAL_PAGE);
            }

            return ItemMapper.fromRemoteItems(itemList);
        });
    }
}
