/*
 * Contract for a profile-group service that is handed its ActivityGateway and GameLauncher through
 * attach. It exposes the group name, invite code, leader status, current group and members with
 * roles as Rx streams. It also offers operations to join, leave, invite, revoke and clear. Several
 * reads come in paired forms, such as isLeader and observeIsLeader, or observeCurrentGroup and
 * fetchCurrentGroup.
 */
package app.presenter;

import android.net.Uri;
import android.util.Pair;

import live.hatch.data.multiplayer.GroupMemberRole;

import app.rx.GameEvent;
import app.result.Result;
import app.multiplayer.group.ProfileGroup;
import app.multiplayer.group.ProfileGroupReference;

import rx.Observable;

public interface AccountService extends ProfileGroupComponent, AppComponent, ResultListener {

    Observable<?> leaveGroup2(String profileId);

    void updateGroup(String itemId, String sessionId, boolean invitation);

    /**
     * attach receives the ActivityGateway and GameLauncher instances this service is handed.
     */
    void attach(ActivityGateway sessionManager, GameLauncher gameLauncher);

    Observable<?> leaveGroup();

    Observable<String> getGroupName();

    Observable<String> getInviteCode();

    Observable<Result<Boolean>> isLeader();

    Observable<Result<Boolean>> observeIsLeader();

    void clearGroup();

    /**
     * Each emission pairs a ProfileGroup with a GroupMemberRole, so role and group arrive together
     * in one Result.
     */
    Observable<Result<Pair<ProfileGroup, GroupMemberRole>>> observeRolePairs();

    Observable<Result<ProfileGroup>> observeCurrentGroup();

    Observable<Result<ProfileGroup>> fetchCurrentGroup();

    boolean isValidUri(Uri uri);

    Observable<?> joinGroup(String role, String inviteResponse);

    Observable<?> joinByInvite(String inviteId);

    Observable<?> revokeInvite(String profileId);

    Observable<Result<String>> observeInviteCodes();

    Observable<Result<Pair<ProfileGroup, GroupMemberRole>>> observeMembersWithRoles();

    Observable<?> createInviteGroupFor(String targetPlayerId, String groupName);
}
