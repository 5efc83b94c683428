/*
 * Supplies the item list as an Observable of ItemModel lists.
 */
package app.presenter;

import java.util.List;

import app.items.model.ItemModel;

import rx.Observable;

public interface ItemListSource {
    Observable<List<ItemModel>> getItems();
}
