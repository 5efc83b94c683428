/*
 * Starts or resumes a game for an item id. play logs the request and then fetches the item through
 * loadByItemId. Items whose maximum content count is above 1 are launched directly. Other items
 * check the current group: when there is a group the item is launched directly; when there is
 * none, the stored game session is resumed if it matches the item id, and otherwise a new game is
 * launched. Only one play chain runs at a time through the serial subscription, and onPause clears
 * it.
 */
package app.feature.recommendations;

import java.util.Collections;

import live.hatch.base.GameStartMode;
import live.hatch.data.LogStream;
import live.hatch.data.gamesession.GameSession;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IErrorHandler;

import app.game.OngoingGame;
import app.presenter.AccountService;
import app.presenter.ItemCatalog;
import app.presenter.ItemStore;
import app.presenter.EventLogger;
import app.presenter.GameLauncher;
import app.presenter.SchedulerProvider;
import app.presenter.SessionController;
import app.presenter.ShellNavigator;
import app.result.Result;
import app.rx.GameEvent;
import app.rx.GameStartOptions;
import app.util.ListUtil;
import app.util.RxUtils;
import app.viewmodel.BaseViewModel;

import rx.Single;
import rx.functions.Action0;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

/**
 * View model that manages the details of selection a new game item.
 */
public class GameStartViewModel extends BaseViewModel
{
    public static final String TAG = "GameStartViewModel";

	public final ItemCatalog sessionLoader;
    public final AccountService sessionRepository;
	public final ShellNavigator gameStarter;
    public final EventLogger analytics;
    public final SessionController sessionStore;
    public final GameLauncher gameSessions;
	public final ItemStore itemPlayer;
    public final SchedulerProvider scheduler;

    /**
     * Holds the running play chain; setting a new one unsubscribes the previous one, so a second
     * play call cancels an unfinished first call.
     */
    public final SerialSubscription subscription = new SerialSubscription();

    public GameStartViewModel(EventLogger analytics, ItemCatalog sessionLoader, AccountService sessionRepository, SessionController sessionStore, ShellNavigator gameStarter, GameLauncher gameSessions, ItemStore itemPlayer, SchedulerProvider scheduler, IErrorHandler errorHandler)
    {
        super(errorHandler);
        this.analytics = analytics;
		this.sessionLoader = sessionLoader;
        this.sessionRepository = sessionRepository;
        this.sessionStore = sessionStore;
		this.gameStarter = gameStarter;
        this.gameSessions = gameSessions;
		this.itemPlayer = itemPlayer;
        this.scheduler = scheduler;
    }

    /**
     * Shows the ready screen for the ongoing game and its session as soon as the chain reaches
     * this step, and returns an already completed placeholder.
     */
    private Single<?> resumeGame(OngoingGame game, GameSession session) {
        String message = "Resume game: " + game + ", " + session;
        gameStarter.showGameReady(game, session);
        return Single.just(RxUtils.NO_VALUE);
    }

    private Single<?> playItem(ItemDetails item)
    {
        // Reads only the first emission of the current group's data; a null group goes on to
        // resume or create, and a non-null group starts the item directly.
        return sessionRepository.observeCurrentGroup().map(Result::getData).take(1).toSingle().flatMap(session -> session == null ? resumeOrCreate(item.getId()) : startGame(item, null));
    }

	private Single<?> loadByItemId(String itemId)
    {
		// getOrThrow turns a failed result into an error, and take(1) keeps only the first item so
		// that toSingle can complete.
		return sessionLoader.getItem(itemId, null)
                .compose(Result.getOrThrow())
                .take(1)
                .toSingle()
		    	.flatMap(item -> item.getMaxContentCount() > 1 ? startGame(item, null) : playItem(item));
	}

    private Single<?> createNewGame(String itemId) {
        // Uses a refreshed copy of the item and switches to observing its launch, passing the item
        // twice and null for the other two arguments.
        return sessionLoader.refreshItem(itemId, null)
                .compose(Result.getOrThrow())
                .switchMap(item -> gameSessions.observeLaunch(item, item, null, null))
                .toSingle();
    }

    private Single<?> resumeOrCreate(String itemId)
    {
        // currentGame is a pair of the ongoing game and its session. The game is resumed only when
        // the pair and its game are present and the game's getGameModeSize equals itemId; every
        // other case creates a new game.
        return sessionStore.observeGameSessions()
                .take(1)
                .toSingle()
                .flatMap(currentGame -> currentGame != null && currentGame.first != null && currentGame.first.getGameModeSize().equals(itemId)
                ? resumeGame(currentGame.first, currentGame.second)
                : createNewGame(itemId));
    }

	public void play(String itemId, Action0 completed, String modifierKey)
    {
        // APP_PLAYGAME is logged with context RECENTS on every call; the modifier key is logged as
        // a second event only when it is given.
        analytics.logStreamWithContext(LogStream.USER, "APP_PLAYGAME", ListUtil.mapOf("itemId", itemId, "context", "RECENTS"));
        if (modifierKey != null) analytics.logStreamWithContext(LogStream.USER, modifierKey, Collections.singletonMap("itemId", itemId));

        // bindSingleDefault gets a factory that rebuilds the whole load chain. completed runs on
        // unsubscribe, which covers a finished chain as well as cancellation by a later play call
        // or by onPause.
        subscription.set(subscriptions.subscribeSingle(
            loadByItemId(itemId)
                    .compose(bindSingleDefault(() -> loadByItemId(itemId)))
				    .observeOn(scheduler.getMainScheduler())
                    .doOnUnsubscribe(completed),
                RxUtils.noopAction1()));
	}

    public Single<?> startGame(ItemDetails item, GameEvent event) {
        // Launches with the default start mode and the given event, which may be null; the item is
        // passed as both of the first two arguments.
        return itemPlayer.launchGame(item, item, new GameStartOptions(GameStartMode.DEFAULT, event));
    }

    @Override
    public void onPause() {
        // Replacing the play chain with an empty subscription cancels an in-flight start before
        // the base class handles the pause.
        subscription.set(Subscriptions.empty());

        super.onPause();
    }
}
