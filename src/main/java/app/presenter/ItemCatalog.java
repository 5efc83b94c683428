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
 * Extends ItemLookup and redeclares observeItemByIdB from it with the same signature.
 */
public interface ItemCatalog extends ItemLookup, ResumableComponent {

    @Override
    Observable<Result<ItemDetails>> observeItemByIdB(String beamId, String action);

    Observable<Result<RoomBlockGroup>> observeRoomBlocks(String action);

    Observable<Result<RoomBlockGroup>> observeRoomBlocksFor(String action);

    Observable<Result<List<Room>>> getRooms();

    PartialList<UserProfile> pageUsers(String search);

    PartialList<UserProfile> pageFriends(String action);

    PartialList<ReferencedItem> pageItems(String action);

    /**
     * Takes two ints, unlike the other paging methods, which take a single string.
     */
    PartialList<ReferencedItem> pageItemsRange(int action, int skip);

    PartialList<ReferencedItem> pageSearchItems(String search);

    PartialList<ReferencedItem> pageFilteredItems(String action);

    Observable<?> observeItems();

    /**
     * The Scheduler argument is named race; it is passed along with the item being updated.
     */
    Observable<ItemDetails> updateItemDetails(ItemDetails item, Scheduler race);

    /**
     * The boolean update flag is passed along with the item.
     */
    Observable<?> saveItemDetails(ItemDetails item, boolean update);

    void submitFeedback(ItemFeedback feedback);

    /**
     * Availability comes as an Observable here, not as a synchronous boolean.
     */
    Observable<Boolean> isAvailable();
}
