package app.api;

import java.util.List;

import app.catalog.model.ItemFeedback;
import app.catalog.model.ItemSnapshot;
import app.catalog.model.RoomBlockGroup;
import app.hatch.model.LikeState;
import app.linking.token.UserProfileList;
import app.result.Cacheable;
import app.result.Refreshable;
import app.result.Result;
import app.result.Stale;
import app.result.Updatable;

import live.hatch.data.item.ItemDetails;
import live.hatch.data.item.Room;

import rx.Observable;

import u.f0.a;

/**
 * Paging throughout uses skip and limit as primitive ints, so every call must supply both.
 */
public interface ItemApi {

    @Refreshable
    @u.f0.e_2("rooms/")
    Observable<Result<List<Room>>> getRooms();

    /**
     * The items path serves four methods here, told apart only by their query names; all of them
     * decode as ItemSnapshot.
     */
    @Refreshable
    @u.f0.e_2("items")
    Observable<Result<ItemSnapshot>> getItemsLikedBy(
            @u.f0.r_2("likedBy") String id,
            @u.f0.r_2("skip") int skip,
            @u.f0.r_2("limit") int limit);

    /**
     * Same path as getItemLikes, postItemLike and unlikeItem. This call sends no LikeState, and
     * the itemVersionId argument fills the {id} slot.
     */
    @Cacheable
    @u.f0.m_2("items/{id}/likes")
    Observable<Object> likeItem(@u.f0.q_2("id") String itemVersionId);

    @Updatable
    @Refreshable
    @Stale
    @u.f0.e_2("items/{id}/likes")
    Observable<Result<UserProfileList>> getItemLikes(
            @u.f0.q_2("id") String id,
            @u.f0.r_2("skip") int skip,
            @u.f0.r_2("limit") int limit);

    @Refreshable
    @u.f0.e_2("items")
    Observable<Result<ItemSnapshot>> searchItems(
            @u.f0.r_2("skip") int skip,
            @u.f0.r_2("limit") int limit,
            @u.f0.r_2("q") String query);

    /**
     * Both bounds are primitive ints, so each call must give both; neither one can be left out.
     */
    @Refreshable
    @u.f0.e_2("items")
    Observable<Result<ItemSnapshot>> getItemsByPlayerCount(
            @u.f0.r_2("skip") int skip,
            @u.f0.r_2("limit") int limit,
            @u.f0.r_2("minPlayerCount") int minPlayerCount,
            @u.f0.r_2("maxPlayerCount") int maxPlayerCount);

    @Cacheable
    @u.f0.m_2("items/{id}/feedback")
    Observable<Object> postItemFeedback(@u.f0.q_2("id") String id, @a ItemFeedback body);

    @Refreshable
    @u.f0.e_2("rooms/{id}/content")
    Observable<Result<RoomBlockGroup>> getRoomContent(@u.f0.q_2("id") String id);

    /**
     * id fills the path, while itemVersionId is sent separately under its own name.
     */
    @Updatable
    @Refreshable
    @u.f0.e_2("items/{id}")
    Observable<Result<ItemDetails>> getItemDetails(
            @u.f0.q_2("id") String id,
            @u.f0.r_2("itemVersionId") String itemVersionId);

    @Refreshable
    @u.f0.e_2("items/{id}/played-by")
    Observable<Result<UserProfileList>> getItemPlayers(
            @u.f0.q_2("id") String id,
            @u.f0.r_2("skip") int skip,
            @u.f0.r_2("limit") int limit);

    @Cacheable
    @u.f0.m_2("items/{id}/likes")
    Observable<Object> postItemLike(
            @u.f0.q_2("id") String id,
            @a LikeState body);

    @Cacheable
    @u.f0.b("items/{id}/likes")
    Observable<Object> unlikeItem(@u.f0.q_2("id") String itemVersionId);

    @Refreshable
    @u.f0.e_2("items")
    Observable<Result<ItemSnapshot>> getItemsByTag(
            @u.f0.r_2("tag") String tag,
            @u.f0.r_2("skip") int skip,
            @u.f0.r_2("limit") int limit);
}
