/*
 * Combines the current group, the user's own profile id and the lobby state into the streams a
 * group screen shows. The group stream and the own-id stream each retry through `refresh`, which
 * fetches the current group again. The lobby state is set to null when a lobby allows one player
 * at most. From these come the member and invitation rows, the ids that joined or dropped out
 * between two group snapshots, and the lobby id the UI should show. Static helpers compare group
 * snapshots, and `launchMatch` zips two item lookups with the first group snapshot to start a
 * game.
 */
package app.multiplayer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.multiplayer.group.GroupInvitation;
import app.multiplayer.group.GroupMember;
import app.multiplayer.group.InvitedUserProfile;
import app.multiplayer.group.ProfileGroup;
import app.linking.token.UserProfile;
import app.presenter.AccountService;
import app.presenter.FlagStore;
import app.presenter.ItemCatalog;
import app.presenter.ItemStore;
import app.presenter.LobbyStateSource;
import app.presenter.EventLogger;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.rx.GameEvent;
import app.rx.GameStartOptions;
import app.result.Result;
import app.util.RxUtils;
import app.util.TextUtils2;
import app.viewmodel.BaseViewModel;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.annimon.stream.function.Predicate;
import com.annimon.stream.operator.ObjFilter;
import com.annimon.stream.operator.ObjMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Triple;

import live.hatch.base.GameStartMode;
import live.hatch.data.LogStream;
import live.hatch.data.gamesession.LobbyState;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.multiplayer.GroupMemberRole;
import live.hatch.data.multiplayer.InvitationType;
import live.hatch.data.user.RelationshipStatus;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import rx.Observable;
import rx.Single;

public class MultiplayerGroupViewModel extends BaseViewModel {
    public static final String TAG = "MultiplayerGroupVM";
    public final Observable<String> userIdStream;
    /**
     * Stays on the upstream scheduler; `groupStreamOnMain` is the same stream observed on the main
     * thread.
     */
    public final Observable<ProfileGroup> groupStream;
    public final Observable<ProfileGroup> groupStreamOnMain;
    public final Observable<LobbyState> lobbyStateStream;

    public final ShellNavigator navigator;
    public final ItemCatalog itemRepository;
    public final EventLogger analytics;
    public final FlagStore onboardingState;
    public final ItemStore gameStarter;
    public final SchedulerProvider schedulers;
    public final IUserDataService userDataService;
    public final AccountService multiplayerService;
    
    public MultiplayerGroupViewModel(@NonNull IErrorHandler errorHandler,
                                     @NonNull IUserDataService userDataService,
                                     @NonNull AccountService multiplayerService,
                                     @NonNull ShellNavigator navigator,
                                     @NonNull LobbyStateSource lobbyStateSource,
                                     @NonNull ItemCatalog itemRepository,
                                     @NonNull EventLogger analytics,
                                     @NonNull FlagStore onboardingState,
                                     @NonNull ItemStore gameStarter,
                                     @NonNull SchedulerProvider schedulers) {
        super(errorHandler);

        this.userDataService = userDataService;
        this.multiplayerService = multiplayerService;
        this.navigator = navigator;
        this.itemRepository = itemRepository;
        this.analytics = analytics;
        this.onboardingState = onboardingState;
        this.gameStarter = gameStarter;
        this.schedulers = schedulers;

        Map<String, String> logContext = Collections.singletonMap("context", "MULTIPLAYER_GROUP");
        // `refresh` is the action given to `handleErrors`; it re-fetches the current group in the
        // background.
        this.groupStream = multiplayerService.observeCurrentGroup().compose(handleErrors(null, this::refresh));
        this.groupStreamOnMain = groupStream.observeOn(schedulers.getMainScheduler());

        // `distinctUntilChanged` keeps a repeated own id from re-running the role checks that
        // depend on it.
        this.userIdStream = userDataService.getOwnProfileId()
                .compose(handleErrors(IErrorHandler.Severity.UI_BLOCKING, this::refresh)).distinctUntilChanged();

        this.lobbyStateStream = lobbyStateSource.observeLobbyState()
                .map(state -> {
                    // A lobby for one player at most is treated as no lobby: maxPlayerCount 1
                    // gives null, 4 keeps the state.
                    if (state == null || state.getMaxPlayerCount() <= 1) {
                        return null;
                    }
                    return state;
                });
    }

    private Observable<String> observeLobbyIdStream() {
        // No lobby maps to a null id; `distinctUntilChanged` suppresses state updates that keep
        // the same id.
        return lobbyStateStream.map(state -> {
            if (state == null) {
                return null;
            }
            return state.getId();
        }).distinctUntilChanged();
    }

    /**
     * A null group gives an empty immutable list; otherwise the list is mutable. Members come
     * first in group order, flagged false. Then come in-app invitations that carry a profile,
     * wrapped as PLAYER members and flagged true. Example: 2 members plus invitations [IN_APP with
     * a profile, another type, IN_APP without a profile] give 3 rows.
     */
    public static List<InvitedUserProfile> buildMemberList(@Nullable ProfileGroup group) {
        if (group == null) {
            return Collections.emptyList();
        }
        List<InvitedUserProfile> members = new ArrayList<>(5);
        List<GroupMember> groupMembers = group.getMembers();
        if (groupMembers != null) {
            Iterator<InvitedUserProfile> memberProfiles = new ObjMap<>(Stream.of(groupMembers).iterator(),
                    (Function<GroupMember, InvitedUserProfile>) m -> new InvitedUserProfile(m, false));
            List<InvitedUserProfile> mappedMembers = new ArrayList<>();
            while (memberProfiles.hasNext()) {
                mappedMembers.add(memberProfiles.next());
            }
            members.addAll(mappedMembers);
        }
        List<GroupInvitation> groupInvitations = group.getInvitations();
        if (groupInvitations != null) {
            Iterator<GroupInvitation> inAppInvitations = new ObjFilter<>(Stream.of(groupInvitations).iterator(),
                    (Predicate<GroupInvitation>) invite -> invite.getType() == InvitationType.IN_APP
                            && invite.getProfile() != null);
            Iterator<InvitedUserProfile> invitedProfiles = new ObjMap<>(inAppInvitations,
                    (Function<GroupInvitation, InvitedUserProfile>) invite -> {
                        GroupMember member = new GroupMember(invite.getProfile(), GroupMemberRole.PLAYER);
                        return new InvitedUserProfile(member, true);
                    });
            List<InvitedUserProfile> mappedInvitations = new ArrayList<>();
            while (invitedProfiles.hasNext()) {
                mappedInvitations.add(invitedProfiles.next());
            }
            members.addAll(mappedInvitations);
        }
        return members;
    }

    /**
     * Returns the ids that were invited in `a` and are members in `b`. Invitations without a
     * profile or id are skipped, and the list is created only on the first match, so no match
     * gives the shared empty list. `a` and `b` must be non-null. Example: `a` invites X and Y, `b`
     * has member X, result [X].
     */
    public static List<String> getCommonMemberIds(ProfileGroup a, ProfileGroup b) {
        List<GroupInvitation> invitations = a.getInvitations();
        if (invitations == null) {
            return Collections.emptyList();
        }
        List<String> common = null;
        for (GroupInvitation groupInvitation : invitations) {
            final UserProfile profile = groupInvitation.getProfile();
            if (profile == null) {
                continue;
            }
            final String profileId = profile.getId();
            if (profileId == null) {
                continue;
            }
            if (!hasMember(b, profileId)) {
                continue;
            }
            if (common == null) {
                common = new ArrayList<>(4);
            }
            common.add(profileId);
        }
        return common == null ? Collections.emptyList() : common;
    }

    /**
     * Returns the ids invited in `a` that in `b` are neither a member nor invited. Example: `a`
     * invites X and Y, `b` has member X and no invitations, result [Y].
     */
    public static List<String> getNewMemberIds(ProfileGroup a, ProfileGroup b) {
        List<GroupInvitation> invitations = a.getInvitations();
        if (invitations == null) {
            return Collections.emptyList();
        }
        List<String> common = null;
        for (GroupInvitation groupInvitation : invitations) {
            final UserProfile profile = groupInvitation.getProfile();
            if (profile == null) {
                continue;
            }
            final String profileId = profile.getId();
            if (profileId == null) {
                continue;
            }
            if (hasMember(b, profileId)) {
                continue;
            }
            if (hasInvitation(b, profileId)) {
                continue;
            }
            if (common == null) {
                common = new ArrayList<>(4);
            }
            common.add(profileId);
        }
        return common == null ? Collections.emptyList() : common;
    }

    /**
     * Null member list gives false; `profileId` must be non-null because `equals` is called on it.
     */
    public static boolean hasMember(ProfileGroup group, String profileId) {
        List<GroupMember> members = group.getMembers();
        if (members == null) {
            return false;
        }
        for (GroupMember groupMember : members) {
            if (profileId.equals(groupMember.getUserProfileId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Invitations without a profile are skipped; a null invitation list gives false.
     */
    public static boolean hasInvitation(ProfileGroup group, String profileId) {
        List<GroupInvitation> invitations = group.getInvitations();
        if (invitations == null) {
            return false;
        }
        for (GroupInvitation invitation : invitations) {
            UserProfile profile = invitation.getProfile();
            if (profile == null) {
                continue;
            }
            if (profileId.equals(profile.getId())) {
                return true;
            }
        }
        return false;
    }

    public Observable<String> observeLeftMemberIds() {
        // `buffer(2, 1)` pairs each non-null group with the one before it, as [previous, current],
        // so the first result needs two snapshots. Ids that were invited before and are now
        // neither member nor invited are emitted one by one.
        return observeGroupOnMain().filter(group -> group != null)
                .buffer(2, 1)
                .concatMapIterable(groups -> getNewMemberIds(groups.get(0), groups.get(1)))
                .onBackpressureBuffer();
    }

    public Observable<String> observeJoinedMemberIds() {
        // Same sliding pairs as `observeLeftMemberIds`; emits ids that were invited in the
        // previous snapshot and are members in the current one.
        return observeGroupOnMain().filter(group -> group != null)
                .buffer(2, 1)
                .concatMapIterable(groups -> getCommonMemberIds(groups.get(0), groups.get(1)))
                .onBackpressureBuffer();
    }

    public Observable<String> getActiveGroupId() {
        // Without a group, the lobby-state id is used instead; a group with a blank lobby id gives
        // null. The second `switchMap` then drops any lobby the user is already a member of,
        // turning it into null, and cancels the previous membership check when a new id arrives.
        return groupStream.switchMap(group -> {
            String groupDescription = "Group: " + group;
            if (group == null) {
                return observeLobbyId();
            }
            String lobbyId = group.getLobbyId();
            if (TextUtils2.isBlank(lobbyId)) {
                return Observable.just(null);
            }
            return Observable.just(lobbyId);
        }).switchMap(lobbyId -> {
            return multiplayerService.isGroupMember(lobbyId).map(isMember -> {
                if (isMember) {
                    return null;
                }
                return lobbyId;
            });
        }).distinctUntilChanged().observeOn(schedulers.getMainScheduler());
    }

    public Observable<List<InvitedUserProfile>> getMembersStream() {
        // Rebuilds the rows on every group update; a rebuilt list equal to the previous one is not
        // emitted again.
        return observeGroup().map(MultiplayerGroupViewModel::buildMemberList)
                .distinctUntilChanged()
                .observeOn(schedulers.getMainScheduler());
    }

    public Observable<ProfileGroup> observeGroupOnMain() {
        return groupStreamOnMain;
    }

    public Observable<ProfileGroup> observeGroup() {
        return groupStream;
    }
    
    public Observable<String> observeSelectedLobby() {
        // With no group, or a non-multiplayer group, the lobby-state id is shown only when
        // `checkGroupAccess` returns false. For a multiplayer group with a lobby id,
        // `getLeaderIdIfOwner` decides. As in `getActiveGroupId`, the final step turns any lobby
        // the user is already a member of into null.
        return groupStream.switchMap(group -> {
            if (group == null || !group.isMultiplayer()) {
                return observeLobbyIdStream().switchMap(lobbyId -> {
                    if (lobbyId == null) {
                        return Observable.just(null);
                    }
                    return multiplayerService.checkGroupAccess(lobbyId).map(hasAccess -> {
                        if (hasAccess) {
                            return null;
                        }
                        return lobbyId;
                    });
                });
            }
            String lobbyId = group.getLobbyId();
            if (TextUtils2.isBlank(lobbyId)) {
                return Observable.just(null);
            }
            return getLeaderIdIfOwner(group);
        }).doOnNext(lobbyId -> {
        }).switchMap(lobbyId -> {
            return multiplayerService.isGroupMember(lobbyId).map(isMember -> {
                if (isMember) {
                    return null;
                }
                return lobbyId;
            });
        }).distinctUntilChanged().observeOn(schedulers.getMainScheduler());
    }

    public Single<ItemDetails> getItemDetails(String itemId, String versionId) {
        // Unwraps the first `Result` with `Result.firstOrThrow()`; the call given to
        // `bindDefaultErrors` refreshes the same item and version.
        return itemRepository.getItem(itemId, versionId).compose(Result.firstOrThrow())
                .compose(bindDefaultErrors(() -> itemRepository.refreshItem(itemId, versionId)
                        .compose(Result.firstOrThrow())))
                .toSingle();
    }

    /**
     * With access, the result is null. Without it, the result is the group's lobby id when the
     * current user's role is LEADER, else null, and it is re-evaluated each time the own id emits.
     */
    private Observable<String> getLeaderIdIfOwner(ProfileGroup group) {
        final String lobbyId = group.getLobbyId();
        return multiplayerService.checkGroupAccess(lobbyId).switchMap(hasAccess -> {
            if (hasAccess) {
                return Observable.just(null);
            }
            return userIdStream.map(userId -> {
                GroupMemberRole role = group.getMemberRole(userId);
                if (role == GroupMemberRole.LEADER) {
                    return group.getLobbyId();
                }
                return null;
            });
        });
    }

    /**
     * The group fetch is fire-and-forget and attached to `subscriptions`; new data reaches the UI
     * through `observeCurrentGroup`.
     */
    private void refresh() {
        subscriptions.attachObservable(multiplayerService.fetchCurrentGroup(), RxUtils.noopAction1());
    }

    /**
     * The people lists' person mapper: a member row shows the stored profile (no request is sent).
     */
    public Observable<UserProfile> sendFriendRequest(@NonNull UserProfile profile) {
        // Delegates to `updateProfile` with the main scheduler and hands the stream to the caller.
        return userDataService.updateProfile(profile, schedulers.getMainScheduler());
    }

    public Single launchLobbyGame(final GameStartOptions gameStartOptions, Triple<ItemDetails, ItemDetails, ProfileGroup> t) {
        // The triple holds the game item, then the wager item, then the group, in the order
        // `launchMatch` zips them.
        return gameStarter.launchOrJoin(t.getFirst(), t.getSecond(), gameStartOptions, t.getThird());
    }

    public void markFtuCollapsed() {
        // Uses the same flag key as `isFtuCollapsed`, so after this call that check returns true.
        onboardingState.setFlag("ftu_multiplayer_group_collapsed");
    }

    public boolean isFtuCollapsed() {
        return onboardingState.isFlagSet("ftu_multiplayer_group_collapsed");
    }

    public void resetLobby() {
        navigator.showExpandedGroup(null, null);
    }

    public void expandQueue(String lobbyId) {
        // Logs, leaves the group with a null argument, then navigates to the waiting screen for
        // the lobby, in that order.
        analytics.logStreamWithContext(LogStream.USER, "APP_EXPAND_MULTIPLAYERQUEUE",
                Collections.singletonMap("lobbyId", lobbyId));
        multiplayerService.leaveGroup(null);
        navigator.showWaitStart(lobbyId);
    }

    public Observable<String> observeLobbyId() {
        return observeLobbyIdStream().observeOn(schedulers.getMainScheduler());
    }

    public void openProfileInGameMenu(UserProfile profile) {
        // Same guards as the game-finished profile menu: no id, or the user's own entry, means
        // nothing happens.
        final String userId = profile.getId();
        if (userId == null) {
            return;
        }
        if (profile.resolveRelationshipStatus() == RelationshipStatus.SELF) {
            return;
        }
        navigator.showGroupMemberManager(userId, "inGameMenu");
    }

    public void launchMatch(String itemId, String versionId, String otherItemId, String otherVersionId, @Nullable GameEvent context) {
        final Single<ItemDetails> gameItemSingle = getItemDetails(itemId, versionId);
        final Single<ItemDetails> wagerItemSingle = getItemDetails(otherItemId, otherVersionId);
        final Single<ProfileGroup> groupSingle = observeGroup().take(1).toSingle();
        // Uses the forced main-game-mode start; a null game context is accepted.
        final GameStartOptions gameStartOptions = new GameStartOptions(
                GameStartMode.LAUNCH_MAIN_GAME_MODE_FORCE, context);
        // The zip waits for both item lookups and the first group snapshot. `observeOn` comes
        // before `flatMap`, so `launchOrJoin` is called on the main thread. Its result goes to a
        // no-op consumer.
        final Single<Object> action = Single.zip(gameItemSingle, wagerItemSingle, groupSingle,
                Triple::new).observeOn(schedulers.getMainScheduler()).flatMap(t -> launchLobbyGame(gameStartOptions, t));
        subscriptions.attachSingleCallback(action, RxUtils.noopAction1());
    }

}
