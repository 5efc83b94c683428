/*
 * Fetches price information for an item as a sized input stream, delivered through an Observable.
 */
package app.presenter;

import live.hatch.data.item.ItemDetails;

import app.stream.SizedInputStream;

import rx.Observable;

public interface ItemPriceSource {
    Observable<SizedInputStream> getPriceInfo(ItemDetails item);
}
