/*
 * Contract that gets or refreshes an item's details by item id and competition id, each returned
 * as a Result stream.
 */
package app.presenter;

import live.hatch.data.item.ItemDetails;

import app.result.Result;

import rx.Observable;

public interface ItemLookup {
    Observable<Result<ItemDetails>> getItem(String id, String competitionId);

    Observable<Result<ItemDetails>> refreshItem(String itemId, String competitionId);
}
