/*
 * Declares the group operations: some return Observables of unspecified element type, and others
 * are void calls that return nothing to wait on.
 */
package app.presenter;

import live.hatch.data.multiplayer.GroupMemberRole;

import app.multiplayer.group.ProfileGroupReference;
import app.result.Result;
import app.rx.GameEvent;

import rx.Observable;

/**
 * The player's group: creating, joining and leaving it, invitations, members' roles and settings.
 */
public interface ProfileGroupComponent {

    Observable<?> suggestItem(String itemId, String itemVersionId, GameEvent nextGameEvent);

    Observable<?> loadGroups();

    Observable<?> getGroupStatus(String id);

    Observable<Boolean> isGroupMember(String id);

    Observable<Boolean> checkGroupAccess(String id);

    Observable<Result<GroupMemberRole>> observeRoles();

    /**
     * inviteId and profileId are both Strings, so a call with them swapped still compiles.
     */
    Observable<?> updateGroupSettings(String inviteId, String profileId, boolean kicked);

    void leaveGroup(String id);

    /**
     * targetProfileId and note are both Strings, so call sites must keep this order.
     */
    void inviteMember(String targetProfileId, String note, GameEvent nextGameEvent);

    void onProfileRemoved(ProfileGroupReference group);

    void onGroupUpdated(ProfileGroupReference group);
}
