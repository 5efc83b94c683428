/*
 * Coordinates matchmaking for one game mode reference: it builds and registers an
 * InviteToPartyViewModel for the parent-or-item ids and a MultiplayerGroupViewModel, and derives
 * from the invite controller's group whether the party is full or open to invites. onResume calls
 * inviteMember with the referenced item and event, and stopMatchmaking calls it with nulls.
 * startMatchmaking loads the parent and game item details together and, once both arrive, reports
 * a TradeItemsAction in LAUNCH_MAIN_GAME_MODE to the navigator. With subscribeToInvites set, every
 * non-null active group id calls onStart.
 */
package app.multiplayer;

import android.content.Context;
import android.util.Pair;

import live.hatch.base.GameStartMode;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.multiplayer.group.GameModeReference;
import app.linking.token.UserProfile;
import app.presenter.AccountService;
import app.presenter.BackgroundOps;
import app.presenter.FlagStore;
import app.presenter.ItemCatalog;
import app.presenter.ItemStore;
import app.presenter.LobbyStateSource;
import app.presenter.EventLogger;
import app.presenter.RelationshipPresenter;
import app.presenter.SchedulerProvider;
import app.presenter.ShareApi;
import app.presenter.ShellNavigator;
import app.rx.GameEvent;
import app.rx.GameStartOptions;
import app.account.action.TradeItemsAction;
import app.viewmodel.BaseViewModel;

import rx.Observable;
import rx.Single;
import rx.functions.Action0;

public class MultiplayerController extends BaseViewModel {

    public final AccountService gameAnalytics;
    public final ShellNavigator friendService;
    public final BackgroundOps navigator;
    public final ItemCatalog itemRepository;
    public final SchedulerProvider scheduler;
    public final Observable<Boolean> groupFull;
    public final Observable<Boolean> canInvite;
    public final FlagStore preferences;

    public final GameModeReference groupArgs;
    public final Action0 onStart;
    public final GameEvent gameContext;
    public final MultiplayerGroupViewModel matchmakingController;
    public final IUserDataService userDataService;
    public final InviteToPartyViewModel groupController;
    /**
     * Participant count at which groupFull turns true; also passed on by showMatchmaking.
     */
    public final int expectedParty;

    public MultiplayerController(GameModeReference GameModeReference,
                                 GameEvent gameEvent,
                                 int expectedParty,
                                 Context context,
                                 IErrorHandler errorHandler,
                                 AccountService gameAnalytics,
                                 IUserDataService userDataService,
                                 ShareApi shareApi,
                                 ShellNavigator friendService,
                                 LobbyStateSource linkedLobbies,
                                 ItemCatalog itemRepository,
                                 BackgroundOps navigator,
                                 RelationshipPresenter relationshipPresenter, EventLogger analytics,
                                 FlagStore preferences,
                                 ItemStore gameLauncher,
                                 SchedulerProvider scheduler,
                                 Action0 onStart, boolean subscribeToInvites) {
        super(errorHandler);
        this.groupArgs = GameModeReference;
        this.gameContext = gameEvent;
        this.gameAnalytics = gameAnalytics;
        this.userDataService = userDataService;
        this.friendService = friendService;
        this.itemRepository = itemRepository;
        this.navigator = navigator;
        this.preferences = preferences;
        this.scheduler = scheduler;
        this.onStart = onStart;
        this.expectedParty = expectedParty;

        // Uses the reference's parent-or-item ids, the same pair startMatchmaking loads as its
        // first item.
        groupController = new InviteToPartyViewModel(GameModeReference.getParentItemIdOrItemId(),
                                                    GameModeReference.getParentItemVersionIdOrItemVersionId(),
                                                    context, errorHandler,
                                                    gameAnalytics,
                                                    userDataService, shareApi,
                                                    itemRepository,
                                                    relationshipPresenter,
                                                    analytics,
                                                    scheduler);
        subscriptions.addListener(groupController);
        matchmakingController = new MultiplayerGroupViewModel(errorHandler, userDataService,
                gameAnalytics, friendService, linkedLobbies, itemRepository, analytics,
                preferences, gameLauncher, scheduler);
        subscriptions.addListener(matchmakingController);
        // A null group counts as invitable; otherwise true only at one participant or fewer, so a
        // count of 1 gives true and 2 gives false.
        canInvite = groupController.observeGroup().map(g -> g == null || g.getParticipantCount() <= 1);
        // A null group is never full; with expectedParty 4, a count of 3 gives false and 4 or more
        // gives true. Neither stream switches scheduler here.
        groupFull = groupController.observeGroup()
                .map(g -> g != null && g.getParticipantCount() >= expectedParty);

        // Subscribed last, after matchmakingController is assigned, because subscribeInvites reads
        // it.
        if (subscribeToInvites) {
           subscribeInvites();
        }
    }

    /**
     * Calls the start action once a group id is active
     */
    private void subscribeInvites() {
        // Every non-null id emission calls onStart, so it runs again each time a new non-null id
        // arrives.
        subscriptions.attachObservable(
                matchmakingController.getActiveGroupId()
                        .filter(id -> id != null),
                id -> onStart.call());
    }

    /**
     * The controller that handles matchmaking.
     */
    public MultiplayerGroupViewModel getMatchmakingController() {
        return matchmakingController;
    }

    /**
     * Sends an invite to a friend.
     * @param friend Friend to send to
     * @return Emits after the invite is sent
     */
    public Observable<UserProfile> sendInvite(UserProfile friend) {
        // The main scheduler is passed into sendFriendRequest instead of applying observeOn here.
        return userDataService
                .sendFriendRequest(friend, scheduler.getMainScheduler());
    }

    /**
     * Observe whether the current player has friends
     * @return Whether the player has friends
     */
    public Observable<Boolean> observeHasFriends() {
        // handleErrorsForCall gets a reload of the user's own profile as its call; each profile is
        // mapped to whether it has social statistics.
        return userDataService.getUserProfile()
                .compose(handleErrorsForCall(null, () -> userDataService.reloadOwnProfile()))
                .map(UserProfile::hasSocialStatistics)
                .observeOn(scheduler.getMainScheduler());
    }

    public void refreshMatchmaking() {
        // Only marks the matchmaking controller's FTU state as collapsed.
        matchmakingController.markFtuCollapsed();
    }

    /**
     * Ticks when the matchmaking group is full and can't invite any more, or false when we can.
     *
     * @return Observable of inviting
     */
    public Observable<Boolean> observeGroupFull() {
        return groupFull;
    }

    /**
     * Ticks when we can currently invite anyone
     * @return Whether we can invite
     */
    public Observable<Boolean> observeCanInvite() {
        return canInvite;
    }

    /**
     * Marks the invite tip as having been shown
     */
    public void showInviteTip() {
        preferences.setFlag("ftu_multiplayer_matchmaking_invite");
    }

    /**
     * Leaves the group
     */
    public void leaveGroup() {
        gameAnalytics.clearGroup();
    }

    public boolean isGroupOpen() {
        // Returns the matchmaking controller's FTU-collapsed state unchanged.
        return matchmakingController.isFtuCollapsed();
    }

    /**
     * Stops matchmaking
     */
    public void stopMatchmaking() {
        // Nulls for the item id, version id and event are what this method sends; onResume sends
        // the reference's values to the same method.
        gameAnalytics.inviteMember(null, null, null);
    }

    /**
     * Check if invite tip has been seen.
     * @return Whether the tip has shown
     */
    public boolean hasSeenInviteTip() {
        return preferences.isFlagSet("ftu_multiplayer_matchmaking_invite");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the base onResume, so every resume sends the referenced item id, version id
        // and game event again.
        gameAnalytics.inviteMember(groupArgs.getItemId(),
                groupArgs.getItemVersionId(),
                gameContext);
    }

    /**
     * Opens a full screen matchmaking.
     */
    public void showMatchmaking() {
        friendService.showMatchmaking(groupArgs, gameContext, expectedParty);
    }

    /**
     * Starts playing
     */
    public void startMatchmaking() {
        // onStart runs at once, before either item is loaded and whether or not loading succeeds.
        onStart.call();

        // Both Singles are built once, outside the supplier; every call of the supplier zips these
        // same two.
        Single<ItemDetails> loadItem = matchmakingController.getItemDetails(
                groupArgs.getParentItemIdOrItemId(),
                groupArgs.getParentItemVersionIdOrItemVersionId());

        Single<ItemDetails> loadGame = matchmakingController.getItemDetails(
                groupArgs.getItemId(),
                groupArgs.getItemVersionId());

        // zip waits for both Singles; if either fails, no pair is made and the error goes to the
        // navigator's retryable handling. p.first holds the parent-or-item details and p.second
        // the game details.
        navigator.showRetryableError(() -> Single.zip(loadItem,
                    loadGame,
                    Pair::create)
                .doOnSuccess(p -> {
                    GameStartOptions gameStartOptions = new GameStartOptions(
                            GameStartMode.LAUNCH_MAIN_GAME_MODE,
                            gameContext
                    );
                    navigator.reportError(
                            new TradeItemsAction(p.first, p.second, gameStartOptions,
                                    "MATCHMAKING"),
                            IErrorHandler.Severity.UI_BLOCKING);
                })
                .toObservable(), IErrorHandler.Severity.UI_BLOCKING
        );
    }

    public String getGroupId() {
        // Null when no game event was given, otherwise the event's competition id.
        return gameContext == null ? null : gameContext.getCompetitionId();
    }

    public InviteToPartyViewModel getGroupController() {
        return groupController;
    }
}
