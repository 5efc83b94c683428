/*
 * Group contract that sends an invite for a group id and profile id and streams groups and members
 * as Result. It also observes invites, and observes the lobby, joins and leaves by a string
 * action.
 */
package app.presenter;

import app.multiplayer.group.ProfileGroup;
import app.result.Result;

import rx.Observable;

public interface GroupSource {
    Observable<?> sendInvite(String groupId, String profileId);

    Observable<Result<ProfileGroup>> observeGroups();

    Observable<Result<ProfileGroup>> observeMembers();

    Observable<?> observeInvites();

    Observable<?> observeLobby(String action);

    Observable<?> joinGroup(String action);

    Observable<?> leaveGroup(String action);
}
