/*
 * Exposes item state as a current id plus streams of Result-wrapped ItemDetails and an owned
 * boolean. setItemStatus and resetItems are its two void methods.
 */
package app.presenter;

import live.hatch.data.item.ItemDetails;

import app.result.Result;

import rx.Observable;

public interface ItemStateSource {
    String getCurrentId();

    Observable<Result<ItemDetails>> observeItems();

    Observable<Boolean> observeOwned();

    void resetItems();

    void setItemStatus(String itemId, String status);
}
