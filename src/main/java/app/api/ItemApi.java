/*
 * Retrofit declarations for catalog items and rooms. Several search and filter variants all hit
 * GET items and differ only in their query parameters. The file also declares item likes and
 * feedback writes, item details and room content. Every read is @Refreshable and emits a Result
 * wrapper, while every write is @Cacheable and emits a plain Object.
 */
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

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ItemApi {

    /**
     * The trailing slash is part of the relative path, so the request goes to rooms/ and not to
     * rooms.
     */
    @Refreshable
    @GET("rooms/")
    Observable<Result<List<Room>>> getRooms();

    /**
     * With skip=0 and limit=20 the request becomes items?likedBy=ID&skip=0&limit=20.
     */
    @Refreshable
    @GET("items")
    Observable<Result<ItemSnapshot>> getItemsLikedBy(
            @Query("likedBy") String id,
            @Query("skip") int skip,
            @Query("limit") int limit);

    /**
     * Hits the same POST route as postItemLike but sends no body; the path value is named
     * itemVersionId here.
     */
    @Cacheable
    @POST("items/{id}/likes")
    Observable<Object> likeItem(@Path("id") String itemVersionId);

    @Updatable
    @Refreshable
    @Stale
    @GET("items/{id}/likes")
    Observable<Result<UserProfileList>> getItemLikes(
            @Path("id") String id,
            @Query("skip") int skip,
            @Query("limit") int limit);

    @Refreshable
    @GET("items")
    Observable<Result<ItemSnapshot>> searchItems(
            @Query("skip") int skip,
            @Query("limit") int limit,
            @Query("q") String query);

    /**
     * Both bounds are primitive ints and are therefore always sent; passing 2 and 4 adds
     * minPlayerCount=2&maxPlayerCount=4.
     */
    @Refreshable
    @GET("items")
    Observable<Result<ItemSnapshot>> getItemsByPlayerCount(
            @Query("skip") int skip,
            @Query("limit") int limit,
            @Query("minPlayerCount") int minPlayerCount,
            @Query("maxPlayerCount") int maxPlayerCount);

    @Cacheable
    @POST("items/{id}/feedback")
    Observable<Object> postItemFeedback(@Path("id") String id, @Body ItemFeedback body);

    @Refreshable
    @GET("rooms/{id}/content")
    Observable<Result<RoomBlockGroup>> getRoomContent(@Path("id") String id);

    /**
     * A null itemVersionId omits that parameter, so the request then names only the item id.
     */
    @Updatable
    @Refreshable
    @GET("items/{id}")
    Observable<Result<ItemDetails>> getItemDetails(
            @Path("id") String id,
            @Query("itemVersionId") String itemVersionId);

    @Refreshable
    @GET("items/{id}/played-by")
    Observable<Result<UserProfileList>> getItemPlayers(
            @Path("id") String id,
            @Query("skip") int skip,
            @Query("limit") int limit);

    /**
     * Posts a LikeState body to the items/{id}/likes route; unlikeItem removes a like with DELETE
     * on the same route.
     */
    @Cacheable
    @POST("items/{id}/likes")
    Observable<Object> postItemLike(
            @Path("id") String id,
            @Body LikeState body);

    @Cacheable
    @DELETE("items/{id}/likes")
    Observable<Object> unlikeItem(@Path("id") String itemVersionId);

    @Refreshable
    @GET("items")
    Observable<Result<ItemSnapshot>> getItemsByTag(
            @Query("tag") String tag,
            @Query("skip") int skip,
            @Query("limit") int limit);
}
