/*
 * Launches one game in LAUNCH_MAIN_GAME_MODE_FORCE by one of two paths. launchMainGame runs
 * onStart and then hands the navigator a retryable task that leaves the current group, moves to
 * the main scheduler and asks the launcher to launch or join with both item details.
 * launchMainGameForce instead passes the game details to an internal GameModeSelectViewModel. That
 * child is built from the same dependencies and registered with this view model's subscriptions in
 * the constructor.
 */
package app.multiplayer;

import live.hatch.base.GameStartMode;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.presenter.AccountService;
import app.presenter.BackgroundOps;
import app.presenter.EnabledCheck;
import app.presenter.ItemLookup;
import app.presenter.ItemStore;
import app.presenter.EventLogger;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.presenter.StringResolver;
import app.rx.GameEvent;
import app.rx.GameStartOptions;
import app.viewmodel.BaseViewModel;

import rx.Single;
import rx.functions.Action0;

/**
 * Launches a game in its main game mode.
 */
public class GameLaunchController extends BaseViewModel {
    public final AccountService accountService;
    public final BackgroundOps navigator;
    public final GameEvent gameEvent;
    /**
     * Built in the constructor from itemDetails' id and version id; friendService,
     * userDataService, intentCatalog, enabledCheck, analytics and resources are only passed
     * through to it and kept nowhere else here.
     */
    public final GameModeSelectViewModel modeSelectController;
    public final ItemDetails itemDetails;
    public final ItemDetails gameDetails;
    public final ItemStore gameLauncher;
    public final SchedulerProvider scheduler;
    public final Action0 onStart;

    public GameLaunchController(ItemDetails itemDetails,
                                ItemDetails gameDetails,
                                GameEvent firebase,
                                IErrorHandler errorHandler,
                                ShellNavigator friendService,
                                IUserDataService userDataService,
                                AccountService accountService,
                                ItemLookup intentCatalog,
                                BackgroundOps navigator,
                                EnabledCheck enabledCheck,
                                EventLogger analytics,
                                ItemStore gameLauncher,
                                StringResolver resources,
                                SchedulerProvider scheduler,
                                Action0 onStart) {
        super(errorHandler);
        this.itemDetails = itemDetails;
        this.gameDetails = gameDetails;
        this.gameEvent = firebase;
        this.accountService = accountService;
        this.navigator = navigator;
        this.gameLauncher = gameLauncher;
        this.scheduler = scheduler;
        this.onStart = onStart;

        this.modeSelectController = new GameModeSelectViewModel(itemDetails.getItemId(),
                itemDetails.getItemVersionId(),
                firebase,
                errorHandler,
                intentCatalog,
                friendService,
                userDataService,
                accountService,
                navigator,
                enabledCheck,
                analytics,
                gameLauncher,
                resources,
                scheduler,
                onStart);
        subscriptions.addListener(modeSelectController);
    }

    /**
     * Launches the game as currently selected.
     */
    private Single<?> launchGame(GameStartOptions gameStartOptions) {
        // toSingle requires leaveGroup to emit exactly one item; if it completes empty or emits
        // twice, the Single errors and launchOrJoin is never reached. launchOrJoin gets null as
        // its last argument.
        return accountService.leaveGroup()
                .observeOn(scheduler.getMainScheduler())
                .toSingle()
                .flatMap(g -> gameLauncher.launchOrJoin(itemDetails, gameDetails, gameStartOptions, null));

    }

    /**
     * Launches the game in the forced main game mode.
     */
    public void launchMainGame() {
        GameStartOptions gameStartOptions = new GameStartOptions(GameStartMode.LAUNCH_MAIN_GAME_MODE_FORCE, gameEvent);
        // onStart runs synchronously before the navigator gets the task, so it fires even if the
        // launch fails afterwards.
        this.onStart.call();
        // The lambda builds a new launchGame chain each time it is called, so every call repeats
        // leaving the group and launching; the options object is created once and shared by all
        // calls.
        this.navigator.showRetryableError(() -> launchGame(gameStartOptions)
                .toObservable(), IErrorHandler.Severity.UI_BLOCKING);
    }

    /**
     * Launches the game through the mode selection in the forced main game mode.
     */
    public void launchMainGameForce() {
        // This path calls no onStart here and passes gameDetails alone; the child was given
        // onStart in its constructor.
        this.modeSelectController.launchGame(gameDetails, GameStartMode.LAUNCH_MAIN_GAME_MODE_FORCE);
    }
}
