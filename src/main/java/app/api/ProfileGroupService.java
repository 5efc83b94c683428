/*
 * Retrofit client for the caller's profile group, using relative paths under profile-groups. It
 * covers leaving and joining, creating and deleting invitations, promoting a leader, removing a
 * member, and setting, clearing or suggesting the group item. getMyProfileGroup is the only read:
 * it is @Fetchable, @Refreshable and @Stale and returns a Result. Every other call is @Cacheable.
 */
package app.api;

import app.result.Cacheable;
import app.result.Fetchable;
import app.result.Refreshable;
import app.result.Result;
import app.result.Stale;
import app.multiplayer.group.CreateGroupInvitationResponse;
import app.multiplayer.group.GameSessionInvitation;
import app.multiplayer.group.GroupCodeReference;
import app.multiplayer.group.ProfileGroup;
import app.multiplayer.group.PromoteToLeaderRequest;
import app.catalog.model.ItemCompetitionReference;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;
import retrofit2.http.PUT;

public interface ProfileGroupService {

    @Cacheable
    @POST("profile-groups/leave")
    Observable<Object> leaveProfileGroup();

    /**
     * Posts a GameSessionInvitation body to the invitations path and yields a
     * CreateGroupInvitationResponse.
     */
    @Cacheable
    @POST("profile-groups/my/invitations")
    Observable<CreateGroupInvitationResponse> getMyInvitations(@Body GameSessionInvitation gameSessionInvite);

    @Cacheable
    @PUT("profile-groups/my/leader")
    Observable<Object> setLeader(@Body PromoteToLeaderRequest request);

    @Fetchable
    @Refreshable
    @Stale
    @GET("profile-groups/my")
    Observable<Result<ProfileGroup>> getMyProfileGroup();

    @Cacheable
    @POST("profile-groups/join")
    Observable<ProfileGroup> joinProfileGroup(@Body GroupCodeReference request);

    /**
     * Needs both a group id and an invitation id, whereas the member and item calls use the my
     * alias in place of a group id.
     */
    @Cacheable
    @DELETE("profile-groups/{groupId}/invitations/{invitationId}")
    Observable<Object> deleteInvitation(@Path("groupId") String groupId, @Path("invitationId") String invitationId);

    @Cacheable
    @DELETE("profile-groups/my/profiles/{id}")
    Observable<Object> deleteProfile(@Path("id") String profileId);

    /**
     * removeItem and addItem share one path and differ only by verb: DELETE carries no body, while
     * PUT sends the item reference.
     */
    @Cacheable
    @DELETE("profile-groups/my/item")
    Observable<Object> removeItem();

    @Cacheable
    @PUT("profile-groups/my/item")
    Observable<Object> addItem(@Body ItemCompetitionReference item);

    @Cacheable
    @POST("profile-groups/my/suggest-item")
    Observable<Object> suggestItem(@Body ItemCompetitionReference itemCompetitionReference);
}
