/*
 * Drives the screen shown after a multiplayer game ends. The constructor builds several streams,
 * each passed through `handleErrorsForCall` and observed on the main scheduler: the parent item's
 * details, ranked group members with the user's own entry marked SELF, the user's own profile, a
 * total player count for the item, and whether the user leads the current group. One own-profile
 * source feeds both the profile stream and the profile id that the member and leader streams
 * combine with. Actions log analytics first and then share, navigate or send friend requests, with
 * their subscriptions held in `subscriptions`.
 */
package app.multiplayer;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.annimon.stream.operator.ObjMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import live.hatch.data.LogStream;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.multiplayer.GroupMemberRole;
import live.hatch.data.user.RelationshipStatus;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.competition.data.Competition;
import app.multiplayer.group.GameModeReference;
import app.linking.token.OwnProfile;
import app.linking.token.UserProfile;
import app.model.ranking.RankScore;
import app.model.ranking.TotalCount;
import app.presenter.AccountService;
import app.presenter.BackgroundOps;
import app.presenter.CompetitionRepository;
import app.presenter.FeatureKeys;
import app.presenter.ItemCatalog;
import app.presenter.ItemStore;
import app.presenter.LeaderboardRepository;
import app.presenter.LobbyStateSource;
import app.presenter.EventLogger;
import app.presenter.RelationshipPresenter;
import app.presenter.SchedulerProvider;
import app.presenter.ShareApi;
import app.presenter.ShellNavigator;
import app.rx.GameEvent;
import app.result.Result;
import app.util.ListUtil;
import app.util.RxUtils;
import app.util.TextUtils2;

import rx.Observable;
import rx.Single;
import rx.functions.Action0;

/**
 * Presenter for multiplayer game finish view.
 * It shows game results and allows user to launch rematch.
 */
public class GameFinishedViewModel extends MultiplayerController {
    public static final String TAG = "GameFinishedVM";
    public static final long REQUIRED_PLAYERS = 2;
    public final LeaderboardRepository groupRepository;
    public final CompetitionRepository gameRepository;
    public final ShareApi matchService;
    public final IUserDataService userDataService;
    public final EventLogger analytics;
    /**
     * Used only to open another user's profile from the member list.
     */
    public final ShellNavigator navigator3;
    public final SchedulerProvider schedulers;

    public final Observable<ItemDetails> itemDetailsStream;
    public final Observable<List<RankScore>> membersStream;
    public final Observable<OwnProfile> profileStream;
    public final Observable<Integer> playerCountStream;
    public final Observable<Boolean> isLeaderStream;

    /**
     * Gets the ranking of the given group members.
     *
     * @param groupProfileIds list of profile ids
     * @return group members with their ranking
     */
    private Observable<List<RankScore>> fetchMembers(@NonNull List<String> groupProfileIds) {
        // Fetches with the fourth argument false, while `fetchMembersWithState` passes true and
        // serves as the refresh call given to `handleErrorsForCall`. The repository returns
        // `Result`-wrapped lists but this method returns plain lists, so the transformer unwraps
        // them.
        final String itemId = groupArgs.getItemId();
        final String versionId = groupArgs.getItemVersionId();
        return groupRepository.fetchUsersByIds(groupProfileIds, itemId,
                versionId, false).compose(handleErrorsForCall(null,
                () -> fetchMembersWithState(groupProfileIds)));
    }

    private void logProfileAction(@NonNull UserProfile profile,
                                  @Nullable final String code) {
        // Capacity 3 matches the three keys at most; `itemId` and `profileId` are added only when
        // non-null, so a missing value is left out rather than stored as null.
        HashMap<String, String> context = new HashMap<>(3);
        context.put("context", "multiplayerAfterGame");
        String itemId = groupArgs.getParentItemIdOrItemId();
        if (itemId != null) {
            context.put("itemId", itemId);
        }
        String profileId = profile.getId();
        if (profileId != null) {
            context.put("profileId", profileId);
        }

        analytics.logStreamWithContext(LogStream.USER, code, context);
    }

    /**
     * Screen-level events always carry the fixed context "multiplayerAfterGame" plus the parent
     * item id, or the item id when there is no parent.
     */
    private void logScreenEvent(final String type) {
        final String itemId = groupArgs.getParentItemIdOrItemId();
        final Map<String, String> context = ListUtil.mapOf("context", "multiplayerAfterGame",
                "itemId", itemId);
        analytics.logStreamWithContext(LogStream.USER, type, context);
    }

    /**
     * Returns the raw `Result` stream; the constructor subscribes to it directly, and it is also
     * the refresh path for `fetchMembers`.
     */
    private Observable<Result<List<RankScore>>> fetchMembersWithState(@NonNull List<String> groupProfileIds) {
        final String itemId = groupArgs.getItemId();
        final String versionId = groupArgs.getItemVersionId();
        return groupRepository.fetchUsersByIds(groupProfileIds, itemId, versionId, true);
    }

    public GameFinishedViewModel(@NonNull GameModeReference groupArgs,
                                 @Nullable GameEvent gameContext,
                                 @NonNull List<String> groupProfileIds,
                                 int expectedParty,
                                 @NonNull final Context context,
                                 @NonNull IErrorHandler errorHandler,
                                 @NonNull final AccountService multiplayerService,
                                 @NonNull IUserDataService userDataService,
                                 @NonNull ShareApi matchService,
                                 @NonNull ShellNavigator navigator,
                                 @NonNull LobbyStateSource lobbyStateSource,
                                 @NonNull ItemCatalog itemRepository,
                                 @NonNull BackgroundOps adService,
                                 @NonNull RelationshipPresenter relationshipService,
                                 @NonNull EventLogger analytics,
                                 @NonNull LeaderboardRepository ratingService,
                                 @NonNull FeatureKeys onboardingState,
                                 @NonNull CompetitionRepository gameRepository,
                                 @NonNull ItemStore gameStarter,
                                 @NonNull SchedulerProvider schedulers,
                                 @NonNull Action0 onEnterMultiplayer,
                                 boolean subscribeToInvites) {
        super(groupArgs, gameContext, expectedParty, context,
                errorHandler, multiplayerService, userDataService,
                matchService, navigator, lobbyStateSource,
                itemRepository, adService,
                relationshipService, analytics,
                onboardingState, gameStarter,
                schedulers, onEnterMultiplayer,
                subscribeToInvites);
        // The member and player-count lookups use the `ratingService` argument, stored here as
        // `groupRepository`.
        this.userDataService = userDataService;
        this.matchService = matchService;
        this.navigator3 = navigator;
        this.analytics = analytics;
        this.groupRepository = ratingService;
        this.gameRepository = gameRepository;
        this.schedulers = schedulers;

        // Details are looked up for the parent item when there is one, else for the item itself;
        // the same pair of ids is passed to `refreshItem` as the refresh call.
        this.itemDetailsStream = itemRepository.getItem(groupArgs.getParentItemIdOrItemId(),
                groupArgs.getParentItemVersionIdOrItemVersionId()).compose(handleErrorsForCall(null,
                () -> itemRepository.refreshItem(groupArgs.getParentItemIdOrItemId(),
                        groupArgs.getParentItemVersionIdOrItemVersionId())))
                .observeOn(schedulers.getMainScheduler());

        // Starts the fetch at construction with a no-op consumer, so the request runs even before
        // the UI subscribes to `membersStream`; the subscription lives in `subscriptions`.
        subscriptions.attachObservable(fetchMembersWithState(groupProfileIds), RxUtils.noopAction1());
        final Observable<List<RankScore>> fetchedMembersStream = fetchMembers(groupProfileIds);
        // Shared source of the own profile; `profileStream` moves it to the main thread, while the
        // id mapping below runs on the upstream scheduler.
        final Observable<OwnProfile> currentUserStream = userDataService.observeOwnProfile()
                .compose(handleErrorsForCall(null, () -> userDataService.fetchOwnProfile()));
        this.profileStream = currentUserStream.observeOn(schedulers.getMainScheduler());
        final Observable<String> profileIdStream =
                currentUserStream.map(UserProfile::getId);
        // Nothing is emitted until both the members and the own id have arrived; after that, a
        // change to either re-runs `markSelfInList` on the latest pair.
        this.membersStream = Observable.combineLatest(fetchedMembersStream, profileIdStream,
                GameFinishedViewModel::markSelfInList)
                .observeOn(schedulers.getMainScheduler());
        // An absent or non-multiplayer group counts as led by the user, since a solo player
        // decides alone. In a multiplayer group, only role LEADER gives true; PLAYER, or a null
        // role for an id not in the group, gives false.
        this.isLeaderStream = Observable.combineLatest(getMatchmakingController().observeGroupOnMain(),
                profileIdStream, (group, id) -> {
                    if (group == null) {
                        return true;
                    }
                    if (!group.isMultiplayer()) {
                        return true;
                    }
                    GroupMemberRole role = group.getMemberRole(id);
                    return role == GroupMemberRole.LEADER;
                }).observeOn(schedulers.getMainScheduler());

        final String itemId = groupArgs.getItemId();
        // Counts use `getItemId()`, not the parent item id used for the item details. The refresh
        // call is `searchGames` with the same arguments, and each `TotalCount` is reduced to its
        // total.
        this.playerCountStream = ratingService.searchUsers(itemId, null, null)
                .compose(handleErrorsForCall(null,
                        () -> ratingService.searchGames(itemId, null, null)))
                .map(TotalCount::getCountTotal).observeOn(schedulers.getMainScheduler());

        // Logged once per view model instance, at construction.
        logScreenEvent("APP_SHOW_MULTIPLAYERGAMEFINISHED");
    }

    /**
     * Builds a new list in input order in which the entry matching `selfProfileId` is replaced by
     * a copy with status SELF; other entries are kept as is. `selfProfileId` must be non-null,
     * since `equals` is called on it. Empty input gives an empty list. Example: ids [a, b] with
     * self b gives [a, b marked SELF].
     */
    public static List<RankScore> markSelfInList(Iterable<RankScore> from, final String selfProfileId) {
        Iterator<RankScore> markedScores = new ObjMap<>(Stream.of(from).iterator(), (Function<RankScore, RankScore>) rankScore -> {
            if (selfProfileId.equals(rankScore.getProfileId())) {
                return rankScore.withRelationshipStatus(RelationshipStatus.SELF);
            }
            return rankScore;
        });
        List<RankScore> marked = new ArrayList<>();
        while (markedScores.hasNext()) {
            marked.add(markedScores.next());
        }
        return marked;
    }

    public Observable<ItemDetails> getItemDetailsStream() {
        return itemDetailsStream;
    }

    public Observable<List<RankScore>> getMembersStream() {
        return membersStream;
    }

    public Observable<Integer> getPlayerCountStream() {
        return playerCountStream;
    }

    public void onCloseFinished() {
        // Only logs; it neither releases subscriptions nor navigates.
        logScreenEvent("APP_CLOSE_MULTIPLAYERGAMEFINISHED");
    }

    /**
     * Shares the game: the competition of the game context if there is one, otherwise the
     * finished item.
     */
    public void onRematch() {
        // A null context or a blank competition id (null, empty or whitespace) leads to the item
        // share. An id such as "c1" leads to the competition share.
        final String competitionId = gameContext == null ? null : gameContext.getCompetitionId();
        final boolean isProfileMatch = !TextUtils2.isBlank(competitionId);
        if (isProfileMatch) {
            openProfileMatch(competitionId);
        } else {
            launchFromFinish();
        }
    }

    public void launchFromFinish() {
        // `take(1)` shares only the first pair once both the item details and the own profile have
        // emitted; later updates are ignored, and nothing happens until both have emitted.
        final Observable<Pair<ItemDetails, OwnProfile>> s = Observable.combineLatest(itemDetailsStream,
                profileStream,
                Pair::new).take(1);
        subscriptions.attachObservable(s, (pair) -> {
            final String context = "multiplayerAfterGame";
            matchService.shareItem(pair.first, pair.second, context);
        });
    }

    /**
     * Returns without navigating for a profile with no id, or for the user's own entry (marked
     * SELF by `markSelfInList`). Otherwise it opens that profile with context
     * "multiplayerAfterGame" and 0 as the third argument.
     */
    public void openProfileMenu(@NonNull UserProfile profile) {
        final String userId = profile.getId();
        if (userId == null) {
            return;
        }
        if (profile.resolveRelationshipStatus() == RelationshipStatus.SELF) {
            return;
        }
        final String context = "multiplayerAfterGame";
        navigator3.openProfile(userId, context, 0);
    }

    @Override
    public void startMatchmaking() {
        // Logs the rematch before delegating, so the event is recorded even if matchmaking fails.
        logScreenEvent("APP_REMATCH_MULTIPLAYERGAME");
        super.startMatchmaking();
    }

    public void inviteFriend(@NonNull final UserProfile profile) {
        // Logs with the invitee's id, then sends the request; the result is discarded through a
        // no-op consumer held in `subscriptions`.
        logProfileAction(profile, "APP_INVITE_FRIENDFROMMULTIPLAYER");
        this.subscriptions.attachObservable(userDataService.sendFriendRequest(profile, schedulers.getMainScheduler()), RxUtils.noopAction1());

    }

    public Observable<Boolean> getLeaderStream() {
        return isLeaderStream;
    }

    private void openProfileMatch(@NonNull final String competitionId) {
        // Takes the first `Result` for the competition, unwraps it with `Result.getOrThrow()`, and
        // turns it into a `Single`. The call given to `bindSingleErrors` looks up
        // `observeUserProfile` with the competition id.
        final Single<Competition> competitionSingle = gameRepository.observeCompetition(competitionId)
                .take(1).compose(Result.getOrThrow())
                .toSingle().compose(bindSingleErrors(() -> gameRepository.observeUserProfile(competitionId)
                        .compose(Result.getOrThrow()).toSingle()));
        final Single<OwnProfile> profileSingle = profileStream.take(1).toSingle();
        // The zip waits for both the competition and the first own profile before sharing.
        final Single<Pair<Competition, UserProfile>> s = Single.zip(competitionSingle, profileSingle, Pair::new);
        subscriptions.attachSingleCallback(s, pair -> {
            final String context = "multiplayerAfterGame";
            matchService.shareContent(pair.first, pair.second, context);
        });
    }

    public void cancelFriendInvite(@NonNull final UserProfile profile) {
        // Logs with the invitee's id, then cancels the request by profile id with a no-op
        // consumer.
        logProfileAction(profile, "APP_CANCEL_FRIENDFROMMULTIPLAYER");
        this.subscriptions.attachObservable(userDataService.cancelFriendRequest(profile.getId()), RxUtils.noopAction1());
    }
}
