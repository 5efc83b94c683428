/*
 * Extends the chat view model for the expanded group screen: it picks the action the player should
 * take from their group role, keeps a recommended-games list rebuilt when the participant count
 * changes, and launches games. selectGame loads one game's details and launches it inside a
 * blocking retryable dialog whose end is turned into a Single. launchSelectedGame loads the parent
 * and game details of the held reference and launches them in LAUNCH_MAIN_GAME_MODE.
 */
package app.multiplayer;

import android.util.Pair;

import live.hatch.base.GameStartMode;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.multiplayer.GroupMemberRole;
import live.hatch.data.multiplayer.GroupSelectGameAction;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.catalog.model.ReferencedItem;
import app.multiplayer.group.GameModeReference;
import app.presenter.AccountService;
import app.presenter.BackgroundOps;
import app.presenter.ChatRepository;
import app.presenter.DialogPresenter;
import app.presenter.FeatureKeys;
import app.presenter.ItemCatalog;
import app.presenter.ItemStore;
import app.presenter.LobbyStateSource;
import app.presenter.EventLogger;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.rx.GameEvent;
import app.rx.GameStartOptions;
import app.paging.PartialList;
import app.paging.PartialList2;
import app.paging.SwappingPartialListSource;
import app.util.RxUtils;

import rx.Observable;
import rx.Single;
import rx.functions.Func0;
import rx.subjects.BehaviorSubject;

public class MultiplayerExpandedGroupViewModel extends MultiplayerChatViewModel {
    public static final String EXPANDED_GROUP_TAG = "MPExpandedGroupVM";
    public final AccountService gameAnalytics;
    public final ItemCatalog itemRepository;
    public final GameModeReference groupArgs;
    public final GameEvent gameContext;
    /**
     * A null role maps to START_GAME, any other role goes through chooseGroupAction;
     * handleErrorsForCall gets observeRolePairs as its call.
     */
    public final Observable<GroupSelectGameAction> groupAction;
    public final SwappingPartialListSource<ReferencedItem> selectedGamesSubject =
            new SwappingPartialListSource<>();
    public final Observable<PartialList2<ReferencedItem>> selectedGames;
    public final BackgroundOps navigator2;
    public final ItemStore gameLauncher;
    public static final int PAGE_SIZE2 = 50;

    public MultiplayerExpandedGroupViewModel(IErrorHandler errorHandler,
                                             GameModeReference GameModeReference,
                                             GameEvent gameEvent,
                                             IUserDataService userDataService,
                                             AccountService gameAnalytics,
                                             ShellNavigator shellNavigator,
                                             ChatRepository chatService,
                                             LobbyStateSource linkedLobbies,
                                             ItemCatalog itemRepository,
                                             FeatureKeys preferences,
                                             EventLogger analytics,
                                             DialogPresenter dialogs,
                                             BackgroundOps messageListener,
                                             ItemStore gameLauncher,
                                             SchedulerProvider scheduler) {
        super(errorHandler, userDataService, gameAnalytics, shellNavigator, chatService,
                linkedLobbies, itemRepository, preferences, analytics, dialogs, gameLauncher, scheduler);
        this.groupArgs = GameModeReference;
        this.gameContext = gameEvent;
        this.gameAnalytics = gameAnalytics;
        this.itemRepository = itemRepository;
        this.navigator2 = messageListener;
        this.gameLauncher = gameLauncher;

        // Retrieve the action that the user should perform in this group
        groupAction = gameAnalytics.observeRoles()
                .compose(handleErrorsForCall(null, () -> gameAnalytics.observeRolePairs()))
                .map(role -> role == null ? GroupSelectGameAction.START_GAME : chooseGroupAction(role))
                .observeOn(scheduler.getMainScheduler());

        // Reload the list of selected games whenever the group size changes
        subscriptions.addListener(selectedGamesSubject);
        // A null group counts as size 0; distinctUntilChanged means the list is replaced only when
        // the count changes, not on every group emission.
        Observable<Integer> groupSize = observeGroupOnMain()
                .map(g -> g == null ? 0 : g.getParticipantCount())
                .distinctUntilChanged();
        subscriptions.attachObservable(groupSize, size -> {
            // Asks for recommended items for the current size with 4 as the second argument; swap
            // then replaces the previous list, so with one participant the request is for size 1.
            PartialList<ReferencedItem> list = this.itemRepository.getRecommendedItems(
                    size,
                    4);
            selectedGamesSubject.swap(list, true);
        });

        // handleErrorsForCall gets a reload of the first PAGE_SIZE2 items as its call.
        selectedGames = selectedGamesSubject.get()
                .compose(handleErrorsForCall(
                        null,
                        () -> selectedGamesSubject.reloadRange(0, PAGE_SIZE2)))
                .observeOn(scheduler.getMainScheduler());

        // Starts the first load of PAGE_SIZE2 items at construction; its emissions are ignored.
        subscriptions.attachObservable(
                selectedGamesSubject.reloadRange(0, PAGE_SIZE2),
                RxUtils.noopAction1());
    }

    /**
     * Runs the block inside the navigator's UI_BLOCKING retryable dialog and returns a Single that
     * emits NO_VALUE when a run of the block is unsubscribed. Because BehaviorSubject keeps its
     * last value, a subscriber that arrives after that still receives it. The returned Single
     * carries neither the block's result nor its error.
     */
    private Single<?> runWithBlockingDialog(Func0<Single<?>> block) {
        BehaviorSubject<Object> subject = BehaviorSubject.create();
        Func0<Observable<?>> starter = () -> block.call()
                .doOnUnsubscribe(() -> subject.onNext(RxUtils.NO_VALUE))
                .toObservable();
        navigator2.showRetryableError(starter, IErrorHandler.Severity.UI_BLOCKING);
        return subject.take(1).toSingle();
    }

    /**
     * Determines what the current controller should be doing.
     * @param roleAtStart Role of the player
     * @return The expected action
     */
    private GroupSelectGameAction chooseGroupAction(GroupMemberRole roleAtStart) {
        // Non-leaders get SUGGEST_GAME; a leader gets SELECT_GAME when no mode reference was given
        // and START_GAME when one was.
        if (roleAtStart != GroupMemberRole.LEADER) {
            return GroupSelectGameAction.SUGGEST_GAME;
        } else {
            return (groupArgs == null) ?
                    GroupSelectGameAction.SELECT_GAME :
                    GroupSelectGameAction.START_GAME;
        }
    }

    /**
     * Observes a list of game items
     */
    public Observable<PartialList2<ReferencedItem>> observeSelectedGames() {
        return selectedGames;
    }

    /**
     * Selects a game.
     *
     * @param game Game to select
     */
    public Single<?> selectGame(ReferencedItem game) {
        // The picker's row carries no content (orientation, package) and the game's start needs
        // it, so the game's details are loaded first. The same details object is passed as both
        // the item and the game. It is launched in the default start mode.
        GameStartOptions gameStartOptions = new GameStartOptions(GameStartMode.DEFAULT, gameContext);

        // The game id is loaded with a null version, and the same details object is passed as both
        // item and game. The result is subscribed to on the main scheduler.
        return runWithBlockingDialog(() -> getItemDetails(game.getId(), null)
                .flatMap(gameItem -> this.gameLauncher.launchGame(gameItem, gameItem, gameStartOptions)))
                .observeOn(schedulers.getMainScheduler());
    }

    /**
     * Source of the selected games list.
     */
    public PartialList<ReferencedItem> getSelectedGamesSubject() {
        return selectedGamesSubject;
    }

    public void onSelectionScrolled(int dx, int dy) {

    }

    /**
     * Gets the action the player should take in this group
     * @return Action the player should take
     */
    public Observable<GroupSelectGameAction> observeGroupAction() {
        return groupAction;
    }

    /**
     * Launches the game selected by the leader.
     */
    public void launchSelectedGame() {

        // Without a reference there is nothing to load, so no dialog is shown and nothing is
        // launched.
        if (groupArgs == null) {
            return;
        }

        Single<ItemDetails> loadItem = getItemDetails(
                groupArgs.getParentItemIdOrItemId(),
                groupArgs.getParentItemVersionIdOrItemVersionId());

        Single<ItemDetails> loadGame = getItemDetails(
                groupArgs.getItemId(),
                groupArgs.getItemVersionId());

        GameStartOptions gameStartOptions = new GameStartOptions(GameStartMode.LAUNCH_MAIN_GAME_MODE, gameContext);

        // Each call of the supplier zips the two Singles built above, then launches with p.first
        // as the item and p.second as the game.
        Func0<Observable<?>> starter = () -> Single.zip(loadItem, loadGame, Pair::new)
                .flatMap(p -> this.gameLauncher.launchGame(p.first, p.second, gameStartOptions))
                .toObservable();
        navigator2.showRetryableError(starter, IErrorHandler.Severity.UI_BLOCKING);
    }
}
