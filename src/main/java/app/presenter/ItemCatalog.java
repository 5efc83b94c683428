/*
 * Item catalog contract that refreshes item details and loads room block groups, either live or
 * cached. It lists rooms and pages entries by query, category, channel, popularity, recommendation
 * and feature as PartialLists. It also fetches an item with a Scheduler, updates an item's saved
 * state, tracks feedback and streams availability.
 */
package app.presenter;

import java.util.List;

import live.hatch.data.item.ItemDetails;
import live.hatch.data.item.Room;

import app.catalog.model.ItemFeedback;
import app.catalog.model.ReferencedItem;
import app.catalog.model.RoomBlockGroup;
import app.linking.token.UserProfile;
import app.paging.PartialList;
import app.result.Result;

import rx.Observable;
import rx.Scheduler;
import app.rx.ResumableComponent;

/**
 * Extends ItemLookup and redeclares refreshItem from it with the same signature.
 */
public interface ItemCatalog extends ItemLookup, ResumableComponent {

    @Override
    Observable<Result<ItemDetails>> refreshItem(String itemId, String version);

    Observable<Result<RoomBlockGroup>> getItemDetails(String action);

    Observable<Result<RoomBlockGroup>> getItemDetailsCached(String action);

    Observable<Result<List<Room>>> getRooms();

    /**
     * getPopularItems and getChannelItems page UserProfile entries, while the other pagers return
     * ReferencedItem.
     */
    PartialList<UserProfile> getPopularItems(String search);

    PartialList<UserProfile> getChannelItems(String action);

    PartialList<ReferencedItem> getItemsByQuery(String action);

    /**
     * This is the only pager that takes two ints instead of a single string.
     */
    PartialList<ReferencedItem> getRecommendedItems(int action, int skip);

    PartialList<ReferencedItem> getItemsByCategory(String search);

    PartialList<ReferencedItem> getFeaturedItems(String action);

    Observable<?> observeItems();

    /**
     * The scheduler is passed along with the item being updated.
     */
    Observable<ItemDetails> fetchItem(ItemDetails item, Scheduler scheduler);

    Observable<?> updateItemSaved(ItemDetails item, boolean update);

    void trackItemAction(ItemFeedback feedback);

    /**
     * Availability here is a Boolean stream, unlike the synchronous isAvailable in
     * CompetitionSource.
     */
    Observable<Boolean> isAvailable();
}
