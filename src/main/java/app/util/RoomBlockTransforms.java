/*
 * RxJava transformers that build catalog room content step by step. Recent items become game
 * ItemDetails, an item list becomes a single-block RoomBlockGroup, and a group becomes a
 * one-section list. Each maps values one to one, so they chain with compose in that order.
 */
package app.util;

import java.util.Collections;
import java.util.List;

import app.catalog.model.RecentItem;
import app.catalog.model.RoomBlockGroup;
import app.catalog.model.RoomSection;

import live.hatch.data.item.ItemDetails;
import live.hatch.data.item.RoomBlock;

import rx.Observable;

public final class RoomBlockTransforms {
    public static Observable.Transformer<RoomBlockGroup, List<RoomSection>> toBlockResults() {
        // Wraps each group in a one-element list whose RoomSection gets null as its first
        // argument.
        return o -> o.map(RoomBlockTransforms::wrapResult);
    }

    public static Observable.Transformer<List<ItemDetails>, RoomBlockGroup> toRoomBlocks(
            RoomBlock.Type blockType) {
        return o -> o.map(items ->
        new RoomBlockGroup(
        Collections.singletonList(
        new RoomBlock(blockType, items, null))));
    }

    public static Observable.Transformer<List<RecentItem>, List<ItemDetails>> toItemDetails(
            String source) {
        // Converts synchronously inside map, keeping item order, and tags each item as GAME with
        // the given source.
        return o -> o.map(roomGames ->
                RxUtils.collectBlocking(roomGames, o1 ->
                        o1.map(roomGame ->
                                roomGame.toItemDetails(ItemDetails.Type.GAME, source))));
    }

    public static List<RoomSection> wrapResult(RoomBlockGroup result) {
        return Collections.singletonList(
                new RoomSection(null, result));
    }
}
