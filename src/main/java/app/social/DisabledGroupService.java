/*
 * Stands in for the group account service when groups are turned off. Action calls return one
 * shared observable that fails with "groups disabled". Group observers emit a single Result(null,
 * true), membership checks emit false, loadGroups never emits, and the lifecycle and notification
 * hooks do nothing. The only state is groupIdSubject: leaveGroup writes to it and checkGroupAccess
 * reads it.
 */
package app.social;

import android.net.Uri;
import android.util.Pair;

import live.hatch.data.multiplayer.GroupMemberRole;

import app.multiplayer.group.ProfileGroup;
import app.multiplayer.group.ProfileGroupReference;
import app.rx.GameEvent;
import app.result.Result;
import app.presenter.AccountService;
import app.presenter.ActivityGateway;
import app.presenter.ConnectionState;
import app.presenter.GameLauncher;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class DisabledGroupService implements AccountService {

    /**
     * Starts with null, so checkGroupAccess emits false until leaveGroup(String) has pushed an id.
     */
    public BehaviorSubject<String> groupIdSubject = BehaviorSubject.create((String) null);
    /**
     * Created once and shared, so every subscriber gets onError with the same exception instance.
     */
    public final Observable<?> disabledObservable = Observable.error(new Exception("groups disabled"));
    public final Object lock = new Object();

    @Override
    public Observable<Boolean> checkGroupAccess(String groupId) {
        // Emits for the current value and for each later leaveGroup(String). For example, after
        // leaveGroup("g1") a call with "g1" emits true. A null groupId would throw when compared.
        return groupIdSubject.map(id -> groupId.equals(id));
    }

    @Override
    public void leaveGroup(String groupId) {
        synchronized (lock) {
            // Pushes under the lock, so concurrent callers do not emit into the subject at the
            // same time.
            groupIdSubject.onNext(groupId);
        }
    }

    @Override
    public Observable<?> getGroupStatus(String groupId) {
        return disabledObservable;
    }

    @Override
    public Observable<Result<String>> observeInviteCodes() {
        // A single item built as Result(null, true), the same shape as the other observe methods
        // below.
        return Observable.just(new Result<>(null, true));
    }

    @Override
    public Observable<?> createInviteGroupFor(String targetPlayerId, String groupName) {
        return disabledObservable;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void destroy() {

    }

    @Override
    public Observable<Result<ProfileGroup>> fetchCurrentGroup() {
        return Observable.just(new Result<>(null, true));
    }

    @Override
    public Observable<Result<ProfileGroup>> observeCurrentGroup() {
        return Observable.just(new Result<>(null, true));
    }

    @Override
    public Observable<?> loadGroups() {
        // Unlike the other methods, neither emits nor completes nor fails.
        return Observable.never();
    }

    @Override
    public void onStop() {

    }

    @Override
    public Observable<Boolean> isGroupMember(String id) {
        return Observable.just(false);
    }

    @Override
    public void onStart() {
    }

    @Override
    public Observable<String> getGroupName() {
        // The cast is unchecked but never fails, because the shared observable only emits an error
        // and never an item.
        return (Observable<String>) disabledObservable;
    }

    @Override
    public Observable<?> suggestItem(String itemId, String itemVersionId, GameEvent gameEvent) {
        return disabledObservable;
    }

    @Override
    public Observable<String> getInviteCode() {
        // Same unchecked cast as getGroupName, for the same reason.
        return (Observable<String>) disabledObservable;
    }

    @Override
    public Observable<?> leaveGroup() {
        return disabledObservable;
    }

    @Override
    public Observable<?> leaveGroup2(String profileId) {
        return disabledObservable;
    }

    @Override
    public Observable<Result<Boolean>> observeIsLeader() {
        return Observable.just(new Result<>(null, true));
    }

    @Override
    public Observable<Result<GroupMemberRole>> observeRoles() {
        return Observable.just(new Result<>(null, true));
    }

    @Override
    public Observable<Result<Pair<ProfileGroup, GroupMemberRole>>> observeRolePairs() {
        return Observable.just(new Result<>(null, true));
    }

    @Override
    public Observable<Result<Pair<ProfileGroup, GroupMemberRole>>> observeMembersWithRoles() {
        return Observable.just(new Result<>(null, true));
    }

    @Override
    public Observable<?> updateGroupSettings(String inviteId, String profileId, boolean kicked) {
        return disabledObservable;
    }

    @Override
    public Observable<?> joinByInvite(String inviteId) {
        return disabledObservable;
    }

    @Override
    public void inviteMember(String targetProfileId, String note, GameEvent gameEvent) {

    }

    @Override
    public boolean isValidUri(Uri uri) {
        // No URI is accepted while groups are disabled.
        return false;
    }

    @Override
    public Observable<Result<Boolean>> isLeader() {
        // The cast on null picks the Result<Boolean> constructor for the null argument.
        return Observable.just(new Result<Boolean>((Boolean) null, true));
    }

    @Override
    public void onProfileRemoved(ProfileGroupReference group) {}

    @Override
    public void onGroupUpdated(ProfileGroupReference group) {}

    @Override
    public Observable<?> revokeInvite(String profileId) {
        return disabledObservable;
    }

    @Override
    public void clearGroup() {

    }

    @Override
    public void updateGroup(String inviteId, String name, boolean kicked) {

    }

    @Override
    public Observable<?> joinGroup(String inviteId, String profileId) {
        return disabledObservable;
    }

    @Override
    public void attach(ActivityGateway activityGateway, GameLauncher profileCallback) {

    }

    @Override
    public void onResult(ConnectionState streamResult) {

    }
}
