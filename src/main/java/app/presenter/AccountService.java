package app.presenter;

import android.net.Uri;
import android.util.Pair;

import live.hatch.data.multiplayer.GroupMemberRole;

import app.rx.GameEvent;
import app.result.Result;
import app.multiplayer.group.ProfileGroup;
import app.multiplayer.group.ProfileGroupReference;

import rx.Observable;

/**
 * Group membership API; most queries return Observables, several of them wrapped in Result.
 */
public interface AccountService extends ProfileGroupComponent, AppComponent, ResultListener {

    void initializeInviteCode(String code);

    Observable<?> loadMembers(String profileId);

    void updateGroup(String itemId, String sessionId, boolean invitation);

    /**
     * attach receives the ActivityGateway and RatingService instances this service is handed.
     */
    void attach(ActivityGateway sessionManager, RatingService ratingService);

    Observable<?> getMembers();

    Observable<Boolean> isMember(String profileId);

    Observable<String> getGroupName();

    Observable<?> createInvitation(String sessionId, String itemId, GameEvent event);

    Observable<String> getInviteCode();

    Observable<Result<Boolean>> isLeader();

    Observable<Result<GroupMemberRole>> observeMembers();

    void clearGroup();

    void sendInvitation(String sessionId, String itemId, GameEvent event);

    Observable<Result<Pair<ProfileGroup, GroupMemberRole>>> observeRolePairs();

    void deleteInvitation(ProfileGroupReference ref);

    void addInvitation(ProfileGroupReference ref);

    Observable<Result<Boolean>> isInGroup();

    /**
     * A synchronous check, unlike most members here, which return Observables.
     */
    boolean isValidUri(Uri uri);

    Observable<?> joinGroup(String role, String inviteResponse);

    Observable<Boolean> hasInvitation(String profileId);

    Observable<Result<String>> observeInviteCodes();

    Observable<Result<Pair<ProfileGroup, GroupMemberRole>>> observeMembersWithRoles();

    /**
     * Takes a name, an invitation string and a group flag, in that positional order.
     */
    Observable<?> updateProfileGroup(String name, String invitation, boolean group);
}
