/*
 * Keeps the user's profile group in step with the server and drives multiplayer lobby behaviour
 * from it. Group reads and writes go through groupProxy, whose withUpdate, withNormalRefresh and
 * withForceRefresh calls act on a cached getMyProfileGroup result; group updates pushed over the
 * socket are joined with member profiles and written back into that cache. attach turns the group
 * seen while a multiplayer activity is visible into leader and non-leader streams, which start
 * lobby games, leave lobbies, record last-left ids and push the active item taken from
 * inviteSubject. Shared state sits in BehaviorSubjects, each written under its own lock object,
 * and the share-link result stays cached in groupSubject until leaveGroup clears it. Long-lived
 * streams are handed to the inherited delegate, and most server calls retry every
 * RETRY_DELAY_SECONDS.
 */
package app.social;

import static java.util.concurrent.TimeUnit.SECONDS;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import shared.support.rx.util.MessageBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import live.hatch.R;
import live.hatch.base.NetworkRequestProxy;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.multiplayer.GroupMemberRole;
import live.hatch.data.multiplayer.InvitationType;
import live.hatch.exceptions.GroupFullException;
import live.hatch.exceptions.GroupLobbyFullException;
import live.hatch.exceptions.JoinedGroupInGameException;
import live.hatch.exceptions.JoinedGroupNotExistsException;
import live.hatch.exceptions.NotInGroupException;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.core.DebugFlags;
import app.activity.BaseActivity;
import app.rx.GameEvent;
import app.result.Result;
import app.catalog.model.ItemCompetitionReference;
import app.multiplayer.group.GameSessionInvitation;
import app.multiplayer.group.GroupCodeReference;
import app.multiplayer.group.GroupInvitation;
import app.multiplayer.group.FlatGroupInvitationReference;
import app.multiplayer.group.GroupMember;
import app.multiplayer.group.GroupMemberReference;
import app.multiplayer.group.ConversationInputHolder;
import app.multiplayer.group.MultiplayerGameStartReference;
import app.multiplayer.group.ProfileGroup;
import app.multiplayer.group.ProfileGroupReference;
import app.multiplayer.group.PromoteToLeaderRequest;
import app.linking.token.OwnProfile;
import app.linking.token.UserProfile;
import app.api.ProfileGroupService;
import app.presenter.AccountService;
import app.presenter.ActivityGateway;
import app.presenter.ConnectionState;
import app.presenter.DataServices;
import app.presenter.ErrorHandlingUtil;
import app.presenter.FriendsPresenter;
import app.presenter.ItemCatalog;
import app.presenter.KidsModeSettings;
import app.presenter.GameLauncher;
import app.presenter.SchedulerProvider;
import app.presenter.SessionController;
import app.presenter.ShellNavigator;
import app.presenter.ViewStateProvider;
import app.signin.auth.AuthController;
import app.audio.aac.DelegatingLifecycle;
import app.socket.TypedEvent;
import app.util.HttpErrorCodes;
import app.util.NetworkUtil;
import app.util.RxUtils;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.SerialSubscription;

/**
 * Streams are never subscribed here directly; each one is handed to the inherited delegate through
 * attachObservable, attachObservableAction or attachObservableSubscriber.
 */
public class UserGroupService extends DelegatingLifecycle implements AccountService {

    public static final String TAG = "UserGroupService";

    /**
     * Prefix shared by isValidUri, which takes the rest of the path as the invite code (for
     * example "/group/abc" gives "abc"), and getGroupName, which appends the code after it to
     * build the share link.
     */
    public static final String GROUP_PATH = "/group/";

    /**
     * Wait used by every retryWhen loop in this class and by the fallback timers that refetch
     * after an error Result.
     */
    public static final long RETRY_DELAY_SECONDS = 3;

    /**
     * Delay applied in attach to each group emitted for the visible activity, before it reaches
     * the leader and lobby streams.
     */
    public static final long DELAY_MILLIS = 300;

    /**
     * Pause between storing a full lobby's id and showing the disconnect dialog for it.
     */
    public static final long SHORT_DELAY_SECONDS = 2;

    public final Context context;
    /**
     * Built in the constructor from the auth token stream. Every cache operation is keyed by the
     * ProfileGroupService::getMyProfileGroup method reference, so writes here change what later
     * group reads return.
     */
    public final NetworkRequestProxy<ProfileGroupService,ProfileGroupService,String> groupProxy;
    public final ProfileGroupService groupService;
    public final IUserDataService userDataService;
    public final ItemCatalog itemCatalog;
    public final SessionController sessionController;
    public final IErrorHandler errorHandler;
    public final ShellNavigator shellNavigator;
    /**
     * Used here only to store and observe the last-left lobby id, which isGroupMember compares
     * against.
     */
    public final FriendsPresenter itemService;

    public final SchedulerProvider schedulers;

    /**
     * Cached share-link result. Null means no request has started, the last one failed before
     * giving a value, or leaveGroup reset it. Read and written only under groupLock.
     */
    public BehaviorSubject<Result<String>> groupSubject = null;
    public final Object groupLock = new Object();

    /**
     * Starts with null, so checkGroupAccess reports false until leaveGroup(String) publishes an
     * id.
     */
    public final BehaviorSubject<String> activeItemSubject = BehaviorSubject.create((String) null);
    public final Object activeItemLock = new Object();

    /**
     * Created without an initial value, so the combineLatest in handleActiveItem stays silent
     * until inviteMember has been called once.
     */
    public final BehaviorSubject<ItemCompetitionReference> inviteSubject =
        BehaviorSubject.create();
    public final Object inviteLock = new Object();

    /**
     * Set to true after a successful join in leaveGroupImmediately and reset to false by
     * loadGroups once a subscriber has seen it.
     */
    public final BehaviorSubject<Boolean> leaveSubject = BehaviorSubject.create();
    public final Object leaveLock = new Object();

    /**
     * Passed to bindSerial for each profile fetch in updateGroupProfiles. A SerialSubscription
     * holds one subscription at a time and unsubscribes the old one when a new one is set.
     */
    public final SerialSubscription lobbySubscription = new SerialSubscription();

    public final Gson gson;

    public UserGroupService(
        Context context,
        DataServices dataServices,
        ViewStateProvider viewStateProvider,
        IUserDataService userDataService,
        AuthController authController,
        ItemCatalog itemCatalog,
        SessionController sessionController,
        IErrorHandler errorHandler,
        ShellNavigator shellNavigator,
        KidsModeSettings kidsStatusService,
        FriendsPresenter itemService,
        SchedulerProvider schedulers
    ) {
        this.context = context;
        this.userDataService = userDataService;
        this.itemCatalog = itemCatalog;
        this.sessionController = sessionController;
        this.errorHandler = errorHandler;
        this.shellNavigator = shellNavigator;
        this.itemService = itemService;
        this.schedulers = schedulers;
        // Create group service proxy
        groupProxy = new NetworkRequestProxy<>(ProfileGroupService.class,
            ProfileGroupService.class, authController.observeTokens(), dataServices,
            viewStateProvider, authController);
        // Calls on groupService go through the proxy, so they share its token handling and request
        // plumbing.
        groupService = groupProxy.getProxy();

        // Loads the group once at construction so the cache holds a value before the first
        // observer arrives; results are ignored.
        delegate.attachObservable(fetchCurrentGroup(), RxUtils.noopAction1());

        // Whenever the kids mode state emits, the user leaves the group, retrying every
        // RETRY_DELAY_SECONDS. A new emission cancels the previous attempt.
        delegate.attachObservable(kidsStatusService.observeKidsModeChanges().switchMap(state -> leaveGroup()
            .retryWhen(errors -> errors
                .flatMap(err -> {
                    Log.e(TAG, "Leave group on kids status change error", err);
                    return Observable.timer(RETRY_DELAY_SECONDS, SECONDS,
                        schedulers.getIoScheduler());
                }))), RxUtils.noopAction1());

        // Parses server error bodies in HttpErrorCodes.getErrorCode, which yields the numeric
        // codes (1001, 1002, 1003) this class branches on.
        gson = viewStateProvider.getGson();
    }

    /**
     * Replaces the cached group result with the given group; unlike leaveGroup, no request is
     * passed as the third argument.
     */
    private Observable<?> updateGroupState(ProfileGroup group) {
        String logMessage = "Group updated: " + group;
        return groupProxy.withUpdate(ProfileGroupService::getMyProfileGroup, p ->
                new Result<>(group, true), null
        );
    }

    /**
     * Joins raw member and invitation references to loaded profiles by id. A null list stays null
     * instead of becoming empty, and an id with no loaded profile gives a null profile. Each
     * lookup is a linear scan: 3 members and 2 invitations against 5 users cost 3 + 4 scans of up
     * to 5 profiles.
     */
    public static ProfileGroup buildGroupState(
        @NonNull ProfileGroupReference group, @NonNull Iterable<UserProfile> users
    ) {
        List<GroupMemberReference> members =  group.getMembers();
        final List<GroupMember> resultMembers;
        if (members != null) {
            resultMembers = new ArrayList<>(members.size());
            for (GroupMemberReference member : members) {
                UserProfile profile = findMemberById(member.getProfileId(), users);
                resultMembers.add(new GroupMember(member, profile));
            }
        } else {
            resultMembers = null;
        }
        List<FlatGroupInvitationReference> invitations =  group.getInvitations();
        final List<GroupInvitation> resultInvitations;
        if (invitations != null) {
            resultInvitations = new ArrayList<>(invitations.size());
            for (FlatGroupInvitationReference invitation : invitations) {
                UserProfile profile = findMemberById(invitation.getProfileId(), users);
                UserProfile invitedBy = findMemberById(invitation.getInvitedById(), users);
                resultInvitations.add(new GroupInvitation(invitation, profile, invitedBy));
            }
        } else {
            resultInvitations = null;
        }
        return new ProfileGroup(group, resultMembers, resultInvitations);
    }

    /**
     * A null group yields a null pair rather than a pair with a null role, so Result.mapData
     * callers see null data when there is no group.
     */
    public static Pair<ProfileGroup,GroupMemberRole> pairWithRole(ProfileGroup group, String id) {
        return group == null
            ? null
            : Pair.create(group, group.getMemberRole(id));
    }

    /**
     * Returns the id of the first IN_APP invitation whose invited profile id equals profileId.
     * Invitations of any other type are skipped, and an invitation without a profile never matches
     * because profileId is non-null.
     */
    public static String findInAppInviteId(@NonNull String profileId, @NonNull ProfileGroup group) {
        List<GroupInvitation> invitations = group.getInvitations();
        if (invitations == null) {
            return null;
        }

        for (GroupInvitation invitation : invitations) {
            if (invitation.getType() != InvitationType.IN_APP) {
                continue;
            }

            UserProfile invitedProfile = invitation.getProfile();
            if (profileId.equals(invitedProfile == null ? null : invitedProfile.getId())) {
                return invitation.getId();
            }
        }
        return null;
    }

    /**
     * A good cached result is emitted at once. Otherwise the stream waits RETRY_DELAY_SECONDS,
     * asks refreshItem, and maps that answer to null, which the filter drops, so details only
     * arrive through a later getItem emission. take(1) completes after the first real details.
     */
    private Observable<ItemDetails> fetchItemDetails(
        @NonNull String competitionId, @NonNull String versionId
    ) {
         return itemCatalog.getItem(competitionId, versionId)
            .switchMap(result -> result.getError() == null && result.getData() != null
                ? Observable.just(result.getData())
                : Observable.timer(RETRY_DELAY_SECONDS, SECONDS, schedulers.getIoScheduler())
                    .switchMap(z -> itemCatalog.refreshItem(competitionId, versionId))
                    .map(result2 -> null))
            .filter(details -> details != null)
            .take(1);
    }

    /**
     * A null id returns null without scanning. With duplicate ids the first match in iteration
     * order wins.
     */
    @Nullable
    public static UserProfile findMemberById(
        @Nullable String profileId, @NonNull Iterable<UserProfile> users
    ) {
        if (profileId == null) {
            return null;
        }
        for (UserProfile profile : users) {
            if (profileId.equals(profile.getId())) {
                return profile;
            }
        }
        return null;
    }

    /**
     * Follows the live observeCurrentGroup stream and recomputes the role on each emission;
     * loadGroupRoleById is the variant built on fetchCurrentGroup.
     */
    private Observable<Result<Pair<ProfileGroup,GroupMemberRole>>> loadGroupRole(
        @NonNull String profileId
    ) {
        return observeCurrentGroup().compose(Result.mapData(group ->
            pairWithRole(group, profileId)));
    }

    /**
     * The lobby id is stored as the last left one at once, and the full-lobby screen follows
     * SHORT_DELAY_SECONDS later on the main scheduler.
     */
    private void showLobbyFullError(
        ConversationInputHolder start, GroupLobbyFullException err
    ) {
        // Storing the lobby id makes isGroupMember(lobbyId) report true once
        // observeLastLeftLobbyId reflects it, and startMultiplayerGame then stops passing starts
        // for that lobby.
        itemService.setLastLeftLobbyId(start.getLobbyId());
        delegate.attachObservableAction(Observable.timer(SHORT_DELAY_SECONDS, TimeUnit.SECONDS,
            schedulers.getMainScheduler()), z ->
            shellNavigator.showDisconnectDialog(
                err.getGameMode(),
                err.getGameEvent()
            ));
    }

    /**
     * Only error code 1002 is handled: it clears the cached group and replaces the error with
     * NotInGroupException. Other errors pass unchanged, and values are untouched.
     */
    private <T> Observable.Transformer<T,T> leaveOnNotInGroup() {
        return obs -> obs.onErrorResumeNext(err -> {
            if (HttpErrorCodes.getErrorCode(err, gson) == 1002) {
                leaveGroupLocally();
                return Observable.error(new NotInGroupException());
            }
            return Observable.error(err);
        });
    }

    /**
     * Keeps the group's active item in line with inviteSubject while the user leads the visible
     * group. When leadership or the led group id ends, switchMap moves to never(), cancelling any
     * pending request.
     */
    private void handleActiveItem(@NonNull Observable<Pair<ProfileGroup,Boolean>> profileLeader) {
        // Reduces each pair to the id of the group the user leads, or null. Deduplicating before
        // mapping to a boolean means true is emitted again only when the led group changes; for
        // example, leader of g1 and then of g2 gives true, true.
        Observable<Boolean> groupAvailable = profileLeader
            .map(pair -> pair.second ? pair.first : null)
            .map(profile -> profile == null ? null : profile.getId())
            .distinctUntilChanged()
            .doOnNext(StringSink.instance)
            .map(id -> id != null);

        // Update group active event
        delegate.attachObservable(Observable.combineLatest(groupAvailable, inviteSubject, Pair::create)
            .switchMap(state ->
                state.first
                    ? leaveActiveItem(state.second)
                        .retryWhen(err -> err
                            .flatMap(error -> {
                                Log.e(TAG, "Set active item error", error);
                                return Observable.timer(RETRY_DELAY_SECONDS, SECONDS,
                                    schedulers.getIoScheduler());
                            }))
                    : Observable.never()
        ), RxUtils.noopAction1());
    }

    /**
     * Leaves the lobby once per transition into "in lobby". A group without a lobby counts as in
     * lobby, and distinctUntilChanged with the filter ignores repeats.
     */
    private void leaveLobbyOnceInGroupLobby(
        @NonNull GameLauncher provider,
        @NonNull Observable<ProfileGroup> group
    ) {
        // Leave the lobby once the user is in the group's lobby
        delegate.attachObservable(group
            .switchMap(profile -> profile.getLobbyId() == null
                ? Observable.just(true)
                : isGroupMember(profile.getLobbyId()))
            .distinctUntilChanged()
            .filter(inGroup -> inGroup)
            .doOnNext(g -> {}), b -> {
            // Runs once for each switch of the lobby check from false to true.
            provider.leaveLobby();
        });
    }

    /**
     * Passes the previous multiplayer group id to setLastLeftLobbyId each time that id changes.
     * Example: ids null, g1, g2 give buffers [null, g1] and [g1, g2], so g1 is emitted. A move
     * from g1 to a non-multiplayer group gives [g1, null] and also emits g1.
     */
    private void handleGroupIdChange(
        @NonNull GameLauncher provider,
        @NonNull Observable<ProfileGroup> group
    ) {
        // Pass the previous group ID on each group ID change
        delegate.attachObservable(group
            .map(profile -> profile == null || !profile.isMultiplayer()
                ? null
                : profile.getId())
            .distinctUntilChanged()
            .buffer(2,1)
            .doOnNext(ids -> {
                String logMessage = "Group ID change: " + ids;
            })
            .map(ids -> ids.get(0))
            .filter(id -> id != null), provider::setLastLeftLobbyId);
    }

    /**
     * leaderProfile carries the first pair whatever the role, then only pairs where the user is
     * not the leader. Game start and lobby leaving follow that stream, while the group-ID
     * tracking follows every visible group.
     */
    private void handleLeaderState(
        @NonNull GameLauncher gameLauncher,
        @NonNull Observable<ProfileGroup> profile,
        @NonNull Observable<Pair<ProfileGroup,Boolean>> profileLeader
    ) {
        Observable<ProfileGroup> leaderProfile = profileLeader
            .filter(pair -> !pair.second)
            .startWith(profileLeader.take(1))
            .map(pair -> pair.first);

        // Start multiplayer game
        startMultiplayerGame(gameLauncher, leaderProfile);

        leaveLobbyOnceInGroupLobby(gameLauncher, leaderProfile);

        handleGroupIdChange(gameLauncher, profile);
    }

    /**
     * Any visible group that is not multiplayer makes the user leave it, with retries. Null groups
     * are ignored, and a newer emission of such a group restarts the leave through switchMap.
     */
    private void autoLeaveGroup(Observable<ProfileGroup> myProfileGroup) {
        delegate.attachObservable(myProfileGroup
            .filter(group -> group != null && !group.isMultiplayer())
            .switchMap(p -> leaveGroup()
                .retryWhen(err -> err
                    .flatMap(error -> {
                        Log.e(TAG, "Automatic group leave error", error);
                        return Observable.timer(RETRY_DELAY_SECONDS, SECONDS,
                            schedulers.getIoScheduler());
                    }))), g -> {});
    }

    /**
     * Starts a lobby game from a group that has both a lobby id and a parent item. Repeated starts
     * are removed, starts for the stored last-left lobby are held back, item and game-mode details
     * are loaded, and the launch runs. A newer start cancels the earlier launch through switchMap.
     */
    private void startMultiplayerGame(
        @NonNull GameLauncher provider,
        @NonNull Observable<ProfileGroup> leaderProfile
    ) {
        // Start multiplayer game when the group has a lobby and a parent item
        Observable<ProfileGroup> groupMultiplayer = leaderProfile.filter(p ->
            p.getLobbyId() != null && p.getParentItemId() != null);

        delegate.attachObservable(groupMultiplayer
            .map(MultiplayerGameStartReference::new)
            .distinctUntilChanged()
            .doOnNext(MultiplayerGameStartReference::getLobbyId)
            .switchMap(start ->
                isGroupMember(start.getLobbyId())
                    .map(inGroup -> inGroup ? null : start)
                    .filter(start2 -> start2 != null))
            .switchMap(start -> Observable.zip(
                fetchItemDetails(start.getItemId(), start.getItemVersionId()),
                fetchItemDetails(start.getGameModeId(), start.getGameModeVersionId()),
                (item, gameMode) -> new ConversationInputHolder(start, item, gameMode)))
            .distinctUntilChanged()
            .doOnNext(start -> {
                String logMessage = "Starting multiplayer game: " + start;
            })
            .switchMap(start -> launchLobbyGame(start, provider)
                .map(done -> RxUtils.NO_VALUE)
                .onErrorResumeNext(err -> {
                    // A full lobby is not retried: the lobby id is stored, the screen is shown, and
                    // the stream goes on with a value. Any other error is retried every
                    // RETRY_DELAY_SECONDS.
                    GroupLobbyFullException fullError = RxUtils.castCause(err,
                        GroupLobbyFullException.class);
                    if (fullError != null) {
                        showLobbyFullError(start, fullError);
                        return Observable.just(RxUtils.NO_VALUE);
                    } else {
                        return Observable.error(err);
                    }
                })
                .retryWhen(errors -> errors.flatMap(err -> {
                    Log.e(TAG, "Session error", err);
                    return Observable.timer(RETRY_DELAY_SECONDS, SECONDS,
                        schedulers.getIoScheduler());
                }))), RxUtils.noopAction1());
    }

    /**
     * Publishes profileId as the latest active id, which checkGroupAccess compares against; no
     * request is made.
     */
    @Override
    public void leaveGroup(@NonNull String profileId) {
        synchronized (activeItemLock) {
            activeItemSubject.onNext(profileId);
        }
    }

    /**
     * A null activity fails the instanceof check and counts as not multiplayer.
     */
    private boolean isMultiplayerActivity(Activity visibleActivity) {
        if (!(visibleActivity instanceof BaseActivity)) {
            return false;
        }
        return ((BaseActivity)visibleActivity).isStartupEnabled();
    }

    /**
     * Sends joinProfileGroup with the given code reference. A multiplayer group is written into
     * the cache and raises leaveSubject. For any other group, leaveGroup is sent and the stream
     * then fails with JoinedGroupNotExistsException. Server codes 1001 and 1003 become
     * GroupFullException and JoinedGroupInGameException.
     */
    private Observable<?> leaveGroupImmediately(@NonNull GroupCodeReference invitation) {
        return groupService.joinProfileGroup(invitation)
            .switchMap(group -> {
                if (group.isMultiplayer()) {
                    return groupProxy.withUpdate(ProfileGroupService::getMyProfileGroup, p ->
                        new Result<>(group, true), null);
                } else {
                    return leaveGroup().map(p -> RxUtils.NO_VALUE)
                        .onErrorReturn(err -> {
                            Log.e(TAG, "Group immediate leave error", err);
                            return RxUtils.NO_VALUE;
                        })
                        .map(z -> { throw new JoinedGroupNotExistsException(); });
                }
            })
            .doOnNext(g -> {
                // Reached only on the multiplayer branch, because the other branch ends in an
                // error without a value.
                synchronized (leaveLock) {
                    leaveSubject.onNext(true);
                }
            })
            .onErrorResumeNext(err -> {
                switch (HttpErrorCodes.getErrorCode(err, gson)) {
                    case 1001:
                        return Observable.error(new GroupFullException());
                    case 1003:
                        return Observable.error(new JoinedGroupInGameException());
                    default:
                        return Observable.error(err);
                }
            });
    }

    /**
     * getMyInvitations returns both the group and the new invitation. The group is written into
     * the cache first, and the invitation is emitted for each value of that update.
     */
    private Observable<FlatGroupInvitationReference> createInviteGroup(
        GameSessionInvitation typeAndSettings
    ) {
        return groupService.getMyInvitations(typeAndSettings)
            .switchMap(result -> updateGroupState(result.getProfileGroup())
                .map(p -> result.getInvitation()));
    }

    /**
     * Set the cached group state.
     */
    private void updateGroupSilently(ProfileGroup group) {
        // Fire-and-forget: the write runs under the delegate and its values are discarded.
        delegate.attachObservable(updateGroupState(group), RxUtils.noopAction1());
    }

    /**
     * Fetch the profiles of the group's members and invitations, then update the group state.
     */
    private void updateGroupProfiles(
        @NonNull ProfileGroupReference group, boolean ignoreMissing
    ) {

        // A set removes ids shared between members and inviters; a leader who is a member and the
        // inviter of two invitations is requested once.
        HashSet<String> ids = new HashSet<>(10);
        List<GroupMemberReference> members = group.getMembers();
        if (members != null) {
            for (GroupMemberReference member : members) {
                ids.add(member.getProfileId());
            }
        }
        List<FlatGroupInvitationReference> invitations =  group.getInvitations();
        if (invitations != null) {
            for (FlatGroupInvitationReference invitation : invitations) {
                ids.add(invitation.getProfileId());
                ids.add(invitation.getInvitedById());
            }
        }
        // Member and invitation ids may be null; null is removed before the request.
        ids.remove(null);

        // Captures the caller's stack only in debug builds, for error reports; it is null
        // otherwise.
        Exception errorTrace = DebugFlags.isEnabled() ? new Exception("from here") : null;
        // Set the user profiles for these ids
        SerialSubscription subscription = lobbySubscription;
        MessageBuilder.bindSerial(delegate, userDataService.getUsersByIds(ids, ignoreMissing)
            .doOnNext(results -> {
                String logMessage = "Group update profiles result: " + results;
            })
            .doOnNext(results -> {
                // Errors are reported with a retry that runs updateGroupProfiles again with
                // ignoreMissing set to true. A Result without data is then dropped by the filter
                // below.
                if (results.getError() != null) {
                    errorHandler.reportError(results.getError(),
                        errorTrace, IErrorHandler.Severity.UI_BLOCKING,
                        new Object(),
                        () -> updateGroupProfiles(group, true),
                        null,
                        true);
                }
            })
            .filter(Result::hasDataValue)
            .map(Result::getData)
            .map((profiles) -> buildGroupState(group, profiles))
            .switchMap(p -> updateGroupState(p).map(z -> p))
            .doOnNext(p -> {
                String logMessage = "Group update completed: " + p;
            }), subscription);
    }

    /**
     * Clears the cached group. The kicked dialog is shown only for a non-null name and is posted
     * to the main looper, since callers may run on other threads.
     */
    private void notifyKicked(String displayName) {
        updateGroupSilently(null);

        if (displayName != null) {
            // Notify on main thread
            new Handler(context.getMainLooper()).post(() ->
                shellNavigator.showKickedFromGroup(displayName));
        }
    }

    private void leaveGroupLocally() {
        updateGroupSilently(null);
    }

    private void reloadGroup() {
        delegate.attachObservable(fetchCurrentGroup(), RxUtils.noopAction1());
    }

    /**
     * Each connected emission forces a group refresh with overlay. If the server then has no
     * group, the user is treated as kicked, and ownerId is passed to notifyKicked as the name
     * shown.
     */
    private Observable<?> refreshOnReconnect(ConnectionState connectionState, String ownerId) {
        return connectionState.observeConnected()
            .switchMap(ignored -> refreshGroupNow(true))
            .doOnNext(group -> {
                String logMessage = "Group after web socket reconnect refresh: " + group;
                if (group == null) {
                    notifyKicked(ownerId);
                }
            });
    }

    /**
     * getOrThrow turns an error Result into a stream error, so failed loads are retried without
     * end every RETRY_DELAY_SECONDS. showOverlay true selects withForceRefresh in loadGroup.
     */
    private Observable<ProfileGroup> refreshGroupNow(boolean showOverlay) {
        return loadGroup(showOverlay)
            .compose(Result.getOrThrow())
            .retryWhen(errors -> errors
                .flatMap(err -> {
                    Log.e(TAG, "Socket reconnect group refresh error", err);
                    return Observable.timer(RETRY_DELAY_SECONDS, SECONDS,
                        schedulers.getIoScheduler());
                }));
    }

    @Override
    public void onResult(ConnectionState connectionState) {

        // Handle group updates pushed over the socket
        connectionState.registerEvent(new TypedEvent<>(
            "client:profile-group:updated", new TypeToken<ProfileGroupReference>(){}));
        delegate.attachObservable(connectionState.observeMessages("client:profile-group:updated", ProfileGroupReference.class),
            this::onGroupUpdated);

        // When the web socket reconnects, refresh the group
        delegate.attachObservable(observeCurrentGroup()
            .compose(Result.getOrThrow())
            .onErrorResumeNext(err -> refreshGroupNow(true))
            .map(group -> group == null
                ? null
                : Pair.create(group.getId(), group.getLeaderId()))
            .distinctUntilChanged()
            .switchMap(pair -> pair == null
                ? Observable.never()
                : refreshOnReconnect(connectionState, pair.second)),
            RxUtils.noopAction1());
    }

    /**
     * Joins through leaveGroupImmediately with the code as the second field of GroupCodeReference;
     * updateGroupSettings with kicked set passes an invite id as the first field instead.
     */
    @Override
    public Observable<?> getGroupStatus(String inviteCode) {
        return leaveGroupImmediately(new GroupCodeReference(null, inviteCode));
    }

    /**
     * Creates an IN_APP invitation for the target with the given name and emits it after the cache
     * update.
     */
    @Override
    public Observable<?> createInviteGroupFor(String targetPlayerId, String groupName) {
        return createInviteGroup(new GameSessionInvitation(InvitationType.IN_APP, targetPlayerId,
            groupName));
    }

    /**
     * Errors are reported as UI_BLOCKING with a retry that calls updateGroup again with the same
     * arguments; the stack is captured here in all builds.
     */
    @Override
    public void updateGroup(@NonNull String inviteId, @Nullable String name, boolean kicked) {
        Exception errorTrace = new Exception("from here");
        Observable<?> update = updateGroupSettings(inviteId, name, kicked)
            .doOnError(err ->
                errorHandler.reportError(err, errorTrace, IErrorHandler.Severity.UI_BLOCKING,
                    new Object(),
                    () -> updateGroup(inviteId, name, kicked),
                    RxUtils.NOOP_ACTION0,
                    true));
        delegate.attachObservable(update, RxUtils.noopAction1());
    }

    @Override
    public void attach(ActivityGateway activityGateway, GameLauncher gameLauncher) {
        // Current group while a multiplayer activity is visible
        BehaviorSubject<ProfileGroup> visibleGroup = BehaviorSubject.create();
        delegate.attachObservable(activityGateway.observeActivity(true)
            .switchMap(activity -> isMultiplayerActivity(activity)
                ? observeCurrentGroup()
                : Observable.<Result<ProfileGroup>>never())
            .switchMap(result -> result.getError() == null
                ? Observable.just(result.getData())
                : Observable.timer(RETRY_DELAY_SECONDS, SECONDS, schedulers.getIoScheduler())
                    .switchMap(z -> fetchCurrentGroup())
                    .map(result2 -> (ProfileGroup) null))
            .delay(DELAY_MILLIS, TimeUnit.MILLISECONDS), visibleGroup::onNext);

        // Pairs each visible group with whether the own profile id has the LEADER role. A failed
        // id lookup re-observes the profile and supplies a null id, which gives false for a
        // non-null group.
        Observable<Pair<ProfileGroup, Boolean>> groupLeader = Observable.combineLatest(visibleGroup,
            userDataService.getOwnProfileId()
                .switchMap(result -> result.getError() == null
                    ? Observable.just(result.getData())
                    : Observable.timer(RETRY_DELAY_SECONDS, SECONDS, schedulers.getIoScheduler())
                        .switchMap(z -> userDataService.observeOwnProfile())
                        .map(result2 -> (String) null)),
            (group, profileId) -> Pair.create(group,
                group != null && group.getMemberRole(profileId) == GroupMemberRole.LEADER));
        // Only the leader streams skip null groups; autoLeaveGroup and handleActiveItem receive
        // every emission.
        handleLeaderState(gameLauncher, visibleGroup, groupLeader.filter(pair -> pair.first != null));
        autoLeaveGroup(visibleGroup);
        handleActiveItem(groupLeader);
    }

    /**
     * Uses the cached-refresh fetchCurrentGroup rather than the live observeCurrentGroup.
     */
    private Observable<Result<Pair<ProfileGroup,GroupMemberRole>>> loadGroupRoleById(
        @NonNull String profileId
    ) {
        return fetchCurrentGroup().compose(Result.mapData(group ->
            pairWithRole(group, profileId)));
    }

    /**
     * A null reference removes the item, anything else sets it. Not-in-group errors, whose cache
     * is already cleared by leaveOnNotInGroup, become NO_VALUE; other errors are rethrown so the
     * caller's retryWhen retries them.
     */
    private Observable<?> leaveActiveItem(@Nullable ItemCompetitionReference nextGameEvent) {
        Observable<Object> setGroupItem = nextGameEvent == null
            ? groupService.removeItem()
            : groupService.addItem(nextGameEvent);

        return setGroupItem
            .compose(leaveOnNotInGroup())
            .onErrorReturn(err -> {
                NotInGroupException notInGroup = RxUtils.castCause(err, NotInGroupException.class);
                if (notInGroup != null) {
                    return RxUtils.NO_VALUE;
                } else {
                    throw Exceptions.propagate(err);
                }
            });
    }

    public static Observable<?> launchLobbyGame(
        ConversationInputHolder start,
        @NonNull GameLauncher provider
    ) {
        boolean clear = start.getShouldStartImmediately();
        // Forwards the holder's item, game mode, event, group id and lobby id to the launcher; the
        // returned stream is the launch.
        return provider.observeLobbyLaunch(
            start.getItem(),
            start.getGameMode(),
            start.getGameEvent(),
            start.getGroupId(),
            start.getLobbyId());
    }

    @Override
    public Observable<Result<ProfileGroup>> fetchCurrentGroup() {
        // Normal refresh without the overlay.
        return loadGroup(false);
    }

    public Observable<Result<ProfileGroup>> loadGroup(boolean showOverlay) {
        // Reads only the first profile value; an error in it becomes a stream error. Kids profiles
        // get a successful null group without any request.
        return userDataService.observeOwnProfile().take(1)
            .compose(Result.getOrThrow())
            .switchMap(user -> {
            if (user.isKidsProfile()) {
                return Observable.just(new Result<>(null, true));
            }
            return showOverlay
                ? groupProxy.withForceRefresh(ProfileGroupService::getMyProfileGroup)
                : groupProxy.withNormalRefresh(ProfileGroupService::getMyProfileGroup);
        });
    }

    @Override
    public Observable<Result<ProfileGroup>> observeCurrentGroup() {
        // The group is requested again only when the kids flag changes, because of
        // distinctUntilChanged. A kids profile gets a null group, and otherwise the request goes
        // straight to getMyProfileGroup through the proxy.
        return userDataService.observeOwnProfile()
            .compose(Result.mapData(OwnProfile::isKidsProfile))
            .distinctUntilChanged()
            .compose(Result.switchMapResult((is404) -> is404
                ? Observable.just(new Result<>(null, true))
                : groupService.getMyProfileGroup()));
    }

    @Override
    public void onProfileRemoved(@NonNull ProfileGroupReference group) {
        String logMessage = "Kicked from group: " + group;
        // The group's leader id is what notifyKicked receives as its display name.
        notifyKicked(group.getLeaderId());
    }

    @Override
    public Observable<?> loadGroups() {
        // Emits once after a group was joined and resets the flag
        return leaveSubject
            .filter(shouldLeave -> shouldLeave)
            .doOnNext(doLeave -> {
                synchronized (leaveLock) {
                    leaveSubject.onNext(false);
                }
            });
    }

    /**
     * A null ID is never a member. Membership is an equality check against the observed
     * last-left lobby ID.
     */
    @Override
    public Observable<Boolean> isGroupMember(@Nullable String id) {
        if (id == null) {
            return Observable.just(false);
        }
        return itemService.observeLastLeftLobbyId()
            .doOnNext(lobbyId -> {})
            .map(lobbyId -> id.equals(lobbyId));
    }

    @Override
    public Observable<?> leaveGroup2(String profileId) {
        // Sends deleteProfile for the id; code 1002 clears the local group and ends in
        // NotInGroupException.
        return groupService.deleteProfile(profileId).compose(leaveOnNotInGroup());
    }

    @Override
    public void onGroupUpdated(ProfileGroupReference message) {
        MessageBuilder.builder("Local Group update, lobby: ").append(message.getLobbyId())
            .append(", group : ").append(message).toString();
        new Exception("from here");
        // A socket update is rebuilt with ignoreMissing false, so missing profiles come back as an
        // error Result.
        updateGroupProfiles(message, false);
    }

    @Override
    public Observable<Result<Boolean>> isLeader() {
        // Combines the cached group with the own profile id; no group yields null data instead of
        // false.
        Observable<Result<String>> profileIds = userDataService.observeOwnProfile()
            .compose(Result.mapData(UserProfile::getId));
        return fetchCurrentGroup().compose(Result.combineWith(profileIds, (group, id) ->
            group == null ? null : group.isLeader(id)));
    }

    @Override
    public Observable<Result<Boolean>> observeIsLeader() {
        // Live variant of isLeader, built on observeCurrentGroup and getOwnProfileId.
        return observeCurrentGroup().compose(Result.combineWith(userDataService.getOwnProfileId(),
            (group, id) -> group == null ? null : group.isLeader(id)));
    }

    @Override
    public Observable<?> joinByInvite(String inviteId) {
        // Sends a PromoteToLeaderRequest built from the given id, with the same 1002 handling as
        // the other group calls.
        return groupService.setLeader(new PromoteToLeaderRequest(inviteId))
            .compose(leaveOnNotInGroup());
    }

    @Override
    public boolean isValidUri(Uri target) {
        // For paths starting with GROUP_PATH, the rest is used as the invite code and a join
        // starts under the delegate, with handleErrorsWithFallback retrying through
        // getGroupStatus. False is returned in both branches.
        String path = target.getPath();
        if (path != null && path.startsWith(GROUP_PATH)) {
            String inviteCode = path.substring(GROUP_PATH.length());
            Observable<?> query = getGroupStatus(inviteCode)
                .compose(ErrorHandlingUtil.handleErrorsWithFallback(() -> getGroupStatus(inviteCode),
                    new Object(), IErrorHandler.EMPTY_ACTION, errorHandler));
            delegate.attachObservable(query, RxUtils.noopAction1());
            return false;
        }
        return false;
    }

    @Override
    public Observable<?> joinGroup(String inviteId, String profileId) {
        // Sends deleteInvitation with both ids. revokeInvite calls this with the group id first
        // and the invitation id second.
        return groupService.deleteInvitation(inviteId, profileId).compose(leaveOnNotInGroup());
    }

    @Override
    public Observable<Boolean> checkGroupAccess(String gameEventId) {
        // Emits true while the latest active id equals gameEventId; the initial null value gives
        // false.
        return activeItemSubject.map(activeId -> gameEventId.equals(activeId));
    }

    @Override
    public Observable<Result<String>> observeInviteCodes() {
        // Emits the current group's id, or null data when there is no group.
        return observeCurrentGroup()
            .compose(Result.mapData(group -> group == null ? null : group.getId()));
    }

    /**
     * Creates one link invitation lazily and shares it among callers until leaveGroup clears the
     * cache. Only the first value is stored, and an error before any value is delivered once and
     * then empties the cache, so the next call tries again.
     */
    @Override
    public Observable<String> getInviteCode() {
        synchronized (groupLock) {
            if (groupSubject == null) {
                final BehaviorSubject<Result<String>> subject = groupSubject =
                    BehaviorSubject.create();
                delegate.attachObservableSubscriber(getGroupName(), new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        synchronized (groupLock) {
                            if (!subject.hasValue()) {
                                subject.onNext(new Result<>(e, true));
                                // The cache is cleared only if it still points to this subject, so
                                // a newer request started after leaveGroup is kept.
                                if (groupSubject == subject) {
                                    groupSubject = null;
                                }
                            }
                        }
                    }

                    @Override
                    public void onNext(String s) {
                        synchronized (groupLock) {
                            if (!subject.hasValue()) {
                                subject.onNext(new Result<>(s, true));
                            }
                        }
                    }
                });
            }
            // take(1) hands every caller the first stored Result, and getOrThrow turns a stored
            // error into onError.
            return groupSubject.take(1).compose(Result.getOrThrow());
        }
    }

    @Override
    public Observable<Result<Pair<ProfileGroup, GroupMemberRole>>> observeRolePairs() {
        // Recomputes the role pair from the cached group each time the own profile emits.
        return userDataService.observeOwnProfile().compose(Result.switchMapResult((user) ->
            loadGroupRoleById(user.getId())));
    }

    @Override
    public Observable<?> leaveGroup() {
        synchronized (groupLock) {
            // Clearing the link cache first makes the next getInviteCode create a fresh
            // invitation.
            groupSubject = null;
        }

        // The cached group is set to null and leaveProfileGroup is sent. A 404 or code 1002 counts
        // as success; other errors are rethrown.
        return groupProxy.withUpdate(ProfileGroupService::getMyProfileGroup,
            p -> new Result<>(null, true),
            p -> groupService.leaveProfileGroup()
                .onErrorReturn(err -> {
                    if (NetworkUtil.hasHttpCode(err, 404)) {
                        return RxUtils.NO_VALUE;
                    }
                    if (HttpErrorCodes.getErrorCode(err, gson) != 1002) {
                        throw Exceptions.propagate(err);
                    }
                    return RxUtils.NO_VALUE;
                })
        );
    }

    @Override
    public Observable<?> revokeInvite(@NonNull String profileId) {
        // Reads the current group once. No group, no group id, or no matching IN_APP invitation
        // completes with NO_VALUE; otherwise the invitation is deleted through joinGroup.
        return observeCurrentGroup()
            .take(1)
            .compose(Result.getOrThrow())
            .switchMap((group) -> {
                if (group == null || group.getId() == null) {
                    return Observable.just(RxUtils.NO_VALUE);
                }
                String inviteId = findInAppInviteId(profileId, group);
                if (inviteId == null) {
                    return Observable.just(RxUtils.NO_VALUE);
                }
                return joinGroup(group.getId(), inviteId);
            });
    }

    @Override
    public Observable<?> updateGroupSettings(String inviteId, @Nullable String profileId, boolean kicked) {
        // With kicked set, the id goes through the join path; otherwise the invitation is deleted
        // and code 1002 is treated as success.
        if (kicked) {
            return leaveGroupImmediately(new GroupCodeReference(inviteId, null));
        } else {
            return groupService.deleteInvitation(inviteId, profileId).onErrorReturn(err -> {
                if (HttpErrorCodes.getErrorCode(err, gson) != 1002) {
                    throw Exceptions.propagate(err);
                }
                return RxUtils.NO_VALUE;
            });
        }
    }

    @Override
    public Observable<Result<Pair<ProfileGroup,GroupMemberRole>>> observeMembersWithRoles() {
        // Restarts the role stream only when the own profile id changes.
        return userDataService.getOwnProfileId().distinctUntilChanged().compose(Result.switchMapResult(id ->
            loadGroupRole(id)));
    }

    @Override
    public Observable<Result<GroupMemberRole>> observeRoles() {
        // No group maps to a null role.
        return observeMembersWithRoles().compose(Result.mapData(pair -> pair == null ? null
            : pair.second));
    }

    @Override
    public void clearGroup() {
        // Failures are reported with retry clearGroup and a second action that reloads the group.
        Exception errorTrace = DebugFlags.isEnabled() ? new Exception("from here") : null;
        delegate.attachObservableSubscriber(leaveGroup(), new Subscriber<Object>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                errorHandler.reportError(e, errorTrace, IErrorHandler.Severity.UI_BLOCKING,
                    new Object(),
                    UserGroupService.this::clearGroup, () -> reloadGroup(),
                    true);
            }

            @Override
            public void onNext(Object o) {
            }
        });
    }

    @Override
    public void inviteMember(@Nullable String targetProfileId, @Nullable String note,
                             GameEvent nextGameEvent) {
        // A null target publishes null, which makes handleActiveItem remove the active item while
        // the user leads.
        String nextEventId = nextGameEvent == null ? null : nextGameEvent.getCompetitionId();
        ItemCompetitionReference query = targetProfileId == null ? null
            : new ItemCompetitionReference(targetProfileId, note, nextEventId);
        synchronized (inviteLock) {
            inviteSubject.onNext(query);
        }
    }

    @Override
    public Observable<?> suggestItem(@Nullable String itemId, @Nullable String itemVersionId,
                                     GameEvent nextGameEvent) {

        String nextEventId = nextGameEvent == null ? null : nextGameEvent.getCompetitionId();
        ItemCompetitionReference suggestion = new ItemCompetitionReference(itemId, itemVersionId, nextEventId);
        // Sent directly; the cached group is not updated here.
        return groupService.suggestItem(suggestion);
    }

    @Override
    public Observable<String> getGroupName() {
        // Creates a LINK invitation with no target and builds the link as the configured share
        // server, then GROUP_PATH, then the code; server "S" and code "c" give "S/group/c".
        return createInviteGroup(new GameSessionInvitation(InvitationType.LINK, null, null))
            .map(FlatGroupInvitationReference::getCode)
            .map(code -> MessageBuilder.concat(context.getString(R.string.config_share_server),
                    GROUP_PATH, code));
    }

}
