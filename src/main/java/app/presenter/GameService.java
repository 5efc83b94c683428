/*
 * Extends GameSessionSource with item and playroom streams, a playroom lookup by id, a per-item
 * fetch and a refresh trigger. observeItemList is redeclared here as an override.
 */
package app.presenter;

import live.hatch.data.item.ItemDetails;
import live.hatch.data.playroom.Playroom;

import app.result.Result;

import rx.Observable;

public interface GameService extends GameSessionSource {

    Observable<Result<ItemDetails>> observeItems();

    Observable<Result<Playroom>> observePlayroomList();

    @Override
    Observable<Result<ItemDetails>> observeItemList();

    Observable<Playroom> getPlayroom(String playroomId);

    Observable<Result<ItemDetails>> getItems(String itemId);

    void refreshItems();
}
