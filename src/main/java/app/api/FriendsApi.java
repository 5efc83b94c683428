/*
 * Retrofit declarations for the social graph: friendships, friend requests, follows and friend
 * discovery, each returning an RxJava 1 Observable. All nine calls that change state are marked
 * @Cacheable, and all of them except sendFriendRequest emit a plain Object. The list and count
 * reads are marked @Refreshable and emit a Result wrapper, and most of them are also @Stale and
 * @Updatable with listenUpdates off. The paged reads share one pattern: skip and limit offsets
 * plus an optional q search term. Routes are either under a fixed profiles/my segment or under a
 * profiles/{id} segment.
 */
package app.api;

import app.linking.token.DiscoveryList;
import app.core.model.social.FollowResolve;
import app.linking.token.FriendRequest;
import app.linking.token.FriendRequestCache;
import app.linking.token.ProfileRequest;
import app.linking.token.RequestCounts;
import app.linking.token.UserProfileList;
import app.result.Cacheable;
import app.result.Refreshable;
import app.result.Result;
import app.result.Stale;
import app.result.Updatable;

import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FriendsApi {

    /**
     * Retrofit percent-encodes the id into the path, so an id that contains a slash still stays
     * one path segment.
     */
    @Cacheable
    @DELETE("profiles/{id}/friend")
    Observable<Object> removeFriend(@Path("id") String id);

    /**
     * Takes a friend-request id under profiles/my, whereas cancelPendingRequest takes a profile id
     * under profiles/{id}.
     */
    @Cacheable
    @POST("profiles/my/friend-requests/{id}/cancel")
    Observable<Object> cancelFriendRequest(@Path("id") String id);

    @Cacheable
    @POST("profiles/my/friend-requests/{id}/deny")
    Observable<Object> denyFriendRequest(@Path("id") String id);

    @Refreshable
    @GET("profiles/my/relations")
    Observable<Result<RequestCounts>> getRelations();

    /**
     * Each of the three skip values is sent as its own query parameter next to one shared limit,
     * for example skipGlobal=20&skipPersonal=5&skipTail=0&limit=10. A null searchTerm drops q from
     * the URL, because Retrofit omits null query values.
     */
    @Refreshable
    @GET("profiles/my/discover-friends")
    Observable<Result<DiscoveryList>> discoverFriends(
            @Query("skipGlobal") int skipGlobal,
            @Query("skipPersonal") int skipPersonal,
            @Query("skipTail") int skipTail,
            @Query("limit") int limit,
            @Query("useTail") boolean useTail,
            @Query("q") String searchTerm);

    @Cacheable
    @POST("profiles/my/friend-requests/{id}/accept")
    Observable<Object> acceptFriendRequest(@Path("id") String id);

    @Cacheable
    @POST("profiles/{id}/follow")
    Observable<Object> followProfile(@Path("id") String id);

    /**
     * Offset paging: with limit=20 the first page uses skip=0 and the second uses skip=20. The
     * other paged profile lists below share this same annotation set.
     */
    @Updatable(listenUpdates = false)
    @Refreshable
    @Stale
    @GET("profiles/my/follows")
    Observable<Result<UserProfileList>> getFollows(
            @Query("skip") int skip,
            @Query("limit") int limit,
            @Query("q") String searchTerm);

    @Cacheable
    @DELETE("profiles/{id}/follow")
    Observable<Object> unfollowProfile(@Path("id") String id);

    @Updatable(listenUpdates = false)
    @Refreshable
    @Stale
    @GET("profiles/{id}/friends")
    Observable<Result<UserProfileList>> getFriends(
            @Path("id") String id,
            @Query("skip") int skip,
            @Query("limit") int limit,
            @Query("q") String searchTerm);

    @Updatable(listenUpdates = false)
    @Refreshable
    @Stale
    @GET("profiles/my/followers")
    Observable<Result<UserProfileList>> getFollowers(
            @Query("skip") int skip,
            @Query("limit") int limit,
            @Query("q") String searchTerm);

    @Updatable(listenUpdates = false)
    @Refreshable
    @Stale
    @GET("profiles/my/friends?new=true")
    Observable<Result<UserProfileList>> getNewFriends(
            @Query("skip") int skipFriends,
            @Query("limit") int limitFriends,
            @Query("q") String searchTerm);

    /**
     * The only state-changing call here that decodes its response into a typed FriendRequest
     * rather than Object.
     */
    @Cacheable
    @POST("profiles/my/friend-requests")
    Observable<FriendRequest> sendFriendRequest(@Body ProfileRequest profileRequest);

    @Cacheable
    @POST("profiles/{id}/friend-requests/cancel")
    Observable<Object> cancelPendingRequest(@Path("id") String id);

    /**
     * A PUT with a FollowResolve JSON body; the emitted Object carries no typed result.
     */
    @Cacheable
    @PUT("profiles/my/follow/resolve")
    Observable<Object> resolveFollow(@Body FollowResolve body);

    @Updatable(listenUpdates = false)
    @Refreshable
    @Stale
    @GET("profiles/{id}/followers")
    Observable<Result<UserProfileList>> getProfileFollowers(
            @Path("id") String id,
            @Query("skip") int skip,
            @Query("limit") int limit,
            @Query("q") String searchTerm);

    @Updatable(listenUpdates = false)
    @Refreshable
    @Stale
    @GET("profiles/{id}/follows")
    Observable<Result<UserProfileList>> getProfileFollows(
            @Path("id") String id,
            @Query("skip") int skipFollows,
            @Query("limit") int limitFollows,
            @Query("q") String searchTerm);

    @Updatable(listenUpdates = false)
    @Refreshable
    @Stale
    @GET("profiles/my/follows?new=true")
    Observable<Result<UserProfileList>> getNewFollows(
            @Query("skip") int skipNewFollows,
            @Query("limit") int limitNewFollows,
            @Query("q") String searchTerm);

    /**
     * Uses the same path as getNewFriends but without new=true. activeInSecs is a boxed Long, so
     * null leaves the parameter off, while 3600 adds activeInSecs=3600.
     */
    @Updatable(listenUpdates = false)
    @Refreshable
    @Stale
    @GET("profiles/my/friends")
    Observable<Result<UserProfileList>> getActiveFriends(
            @Query("skip") int skipFriends,
            @Query("limit") int limitFriends,
            @Query("q") String searchTerm,
            @Query("activeInSecs") Long activeInSecs);

    @Refreshable
    @Stale
    @GET("profiles/my/friend-requests")
    Observable<Result<FriendRequestCache>> getFriendRequests(
            @Query("created") boolean created,
            @Query("skip") int skip,
            @Query("limit") int limit,
            @Query("q") String searchTerm);

    @Updatable(listenUpdates = false)
    @Refreshable
    @Stale
    @GET("profiles/my/followers?new=true")
    Observable<Result<UserProfileList>> getNewFollowers(
            @Query("skip") int skipNewFollowers,
            @Query("limit") int limitNewFollowers,
            @Query("q") String searchTerm);
}
