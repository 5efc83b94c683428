/*
 * Provides two ItemModel list streams, a primary one and a secondary one.
 */
package app.presenter;

import java.util.List;

import app.items.model.ItemModel;

import rx.Observable;

public interface ResourceSource {
    Observable<List<ItemModel>> getPrimary();

    Observable<List<ItemModel>> getSecondary();
}
