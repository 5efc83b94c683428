package app.api;

import app.linking.token.DiscoveryList;
import app.core.model.social.FollowResolve;
import app.linking.token.FriendRequest;
import app.linking.token.FriendRequestCache;
import app.linking.token.ProfileRequest;
import app.core.model.social.Relations;
import app.linking.token.UserProfileList;
import app.result.Cacheable;
import app.result.Refreshable;
import app.result.Result;
import app.result.Stale;
import app.result.Updatable;

import rx.Observable;

import u.f0.a;

/**
 * Paged lists here take skip and limit as primitive ints, so both are always sent. The search term
 * q is a String.
 */
public interface FriendsApi {

    @Cacheable
    @u.f0.b("profiles/{id}/friend")
    Observable<Object> removeFriend(@u.f0.q_2("id") String id);

    /**
     * Here id follows friend-requests, unlike cancelPendingRequest, where it follows profiles/.
     */
    @Cacheable
    @u.f0.m_2("profiles/my/friend-requests/{id}/cancel")
    Observable<Object> cancelFriendRequest(@u.f0.q_2("id") String id);

    @Cacheable
    @u.f0.m_2("profiles/my/friend-requests/{id}/deny")
    Observable<Object> denyFriendRequest(@u.f0.q_2("id") String id);

    @Refreshable
    @u.f0.e_2("profiles/my/relations")
    Observable<Result<Relations>> getRelations();

    /**
     * Three separate skip values share a single limit.
     */
    @Refreshable
    @u.f0.e_2("profiles/my/discover-friends")
    Observable<Result<DiscoveryList>> discoverFriends(
            @u.f0.r_2("skipGlobal") int skipGlobal,
            @u.f0.r_2("skipPersonal") int skipPersonal,
            @u.f0.r_2("skipTail") int skipTail,
            @u.f0.r_2("limit") int limit,
            @u.f0.r_2("useTail") boolean useTail,
            @u.f0.r_2("q") String searchTerm);

    @Cacheable
    @u.f0.m_2("profiles/my/friend-requests/{id}/accept")
    Observable<Object> acceptFriendRequest(@u.f0.q_2("id") String id);

    @Cacheable
    @u.f0.m_2("profiles/{id}/follow")
    Observable<Object> followProfile(@u.f0.q_2("id") String id);

    /**
     * These lists set listenUpdates to false, unlike the Updatable methods in ItemApi.
     */
    @Updatable(listenUpdates = false)
    @Refreshable
    @Stale
    @u.f0.e_2("profiles/my/follows")
    Observable<Result<UserProfileList>> getFollows(
            @u.f0.r_2("skip") int skip,
            @u.f0.r_2("limit") int limit,
            @u.f0.r_2("q") String searchTerm);

    @Cacheable
    @u.f0.b("profiles/{id}/follow")
    Observable<Object> unfollowProfile(@u.f0.q_2("id") String id);

    @Updatable(listenUpdates = false)
    @Refreshable
    @Stale
    @u.f0.e_2("profiles/{id}/friends")
    Observable<Result<UserProfileList>> getFriends(
            @u.f0.q_2("id") String id,
            @u.f0.r_2("skip") int skip,
            @u.f0.r_2("limit") int limit,
            @u.f0.r_2("q") String searchTerm);

    @Updatable(listenUpdates = false)
    @Refreshable
    @Stale
    @u.f0.e_2("profiles/my/followers")
    Observable<Result<UserProfileList>> getFollowers(
            @u.f0.r_2("skip") int skip,
            @u.f0.r_2("limit") int limit,
            @u.f0.r_2("q") String searchTerm);

    /**
     * new=true is fixed inside the path string, and skip, limit and q go alongside it.
     * getActiveFriends uses the same base path without it.
     */
    @Updatable(listenUpdates = false)
    @Refreshable
    @Stale
    @u.f0.e_2("profiles/my/friends?new=true")
    Observable<Result<UserProfileList>> getNewFriends(
            @u.f0.r_2("skip") int skipFriends,
            @u.f0.r_2("limit") int limitFriends,
            @u.f0.r_2("q") String searchTerm);

    /**
     * FriendRequest comes back directly, without a Result wrapper.
     */
    @Cacheable
    @u.f0.m_2("profiles/my/friend-requests")
    Observable<FriendRequest> sendFriendRequest(@a ProfileRequest profileRequest);

    @Cacheable
    @u.f0.m_2("profiles/{id}/friend-requests/cancel")
    Observable<Object> cancelPendingRequest(@u.f0.q_2("id") String id);

    @Cacheable
    @u.f0.n_2("profiles/my/follow/resolve")
    Observable<Object> resolveFollow(@a FollowResolve body);

    @Updatable(listenUpdates = false)
    @Refreshable
    @Stale
    @u.f0.e_2("profiles/{id}/followers")
    Observable<Result<UserProfileList>> getProfileFollowers(
            @u.f0.q_2("id") String id,
            @u.f0.r_2("skip") int skip,
            @u.f0.r_2("limit") int limit,
            @u.f0.r_2("q") String searchTerm);

    /**
     * The argument names differ from getProfileFollowers, but the query keys are still skip and
     * limit.
     */
    @Updatable(listenUpdates = false)
    @Refreshable
    @Stale
    @u.f0.e_2("profiles/{id}/follows")
    Observable<Result<UserProfileList>> getProfileFollows(
            @u.f0.q_2("id") String id,
            @u.f0.r_2("skip") int skipFollows,
            @u.f0.r_2("limit") int limitFollows,
            @u.f0.r_2("q") String searchTerm);

    @Updatable(listenUpdates = false)
    @Refreshable
    @Stale
    @u.f0.e_2("profiles/my/follows?new=true")
    Observable<Result<UserProfileList>> getNewFollows(
            @u.f0.r_2("skip") int skipNewFollows,
            @u.f0.r_2("limit") int limitNewFollows,
            @u.f0.r_2("q") String searchTerm);

    /**
     * activeInSecs is a boxed Long, so unlike the int paging values it may be null.
     */
    @Updatable(listenUpdates = false)
    @Refreshable
    @Stale
    @u.f0.e_2("profiles/my/friends")
    Observable<Result<UserProfileList>> getActiveFriends(
            @u.f0.r_2("skip") int skipFriends,
            @u.f0.r_2("limit") int limitFriends,
            @u.f0.r_2("q") String searchTerm,
            @u.f0.r_2("activeInSecs") Long activeInSecs);

    /**
     * created is a primitive boolean and is always sent, true or false.
     */
    @Refreshable
    @Stale
    @u.f0.e_2("profiles/my/friend-requests")
    Observable<Result<FriendRequestCache>> getFriendRequests(
            @u.f0.r_2("created") boolean created,
            @u.f0.r_2("skip") int skip,
            @u.f0.r_2("limit") int limit,
            @u.f0.r_2("q") String searchTerm);

    @Updatable(listenUpdates = false)
    @Refreshable
    @Stale
    @u.f0.e_2("profiles/my/followers?new=true")
    Observable<Result<UserProfileList>> getNewFollowers(
            @u.f0.r_2("skip") int skipNewFollowers,
            @u.f0.r_2("limit") int limitNewFollowers,
            @u.f0.r_2("q") String searchTerm);
}
