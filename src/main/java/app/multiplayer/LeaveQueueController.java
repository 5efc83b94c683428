/*
 * Leaves a lobby queue: leaveQueue runs the onLeave callback, tells the FriendsPresenter to leave
 * the lobby, and then hands the navigator a TradeItemsAction tagged "LEAVE_QUEUE_DIALOG" built
 * with DEFAULT start options.
 */
package app.multiplayer;

import live.hatch.base.GameStartMode;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IErrorHandler;

import app.presenter.BackgroundOps;
import app.presenter.FriendsPresenter;
import app.rx.GameEvent;
import app.rx.GameStartOptions;
import app.account.action.TradeItemsAction;
import app.viewmodel.BaseViewModel;

import rx.functions.Action0;

/**
 * Leaves a queue.
 */
public class LeaveQueueController extends BaseViewModel {
    public final GameEvent gameService;
    public final BackgroundOps navigator;
    public final ItemDetails itemDetails;
    public final FriendsPresenter queueState;
    public final Action0 onLeave;

    public LeaveQueueController(IErrorHandler errorHandler,
                               ItemDetails itemDetails,
                               GameEvent gameService,
                               BackgroundOps navigator,
                               FriendsPresenter queueState,
                               Action0 onLeave) {
        super(errorHandler);
        this.itemDetails = itemDetails;
        this.gameService = gameService;
        this.navigator = navigator;
        this.queueState = queueState;
        this.onLeave = onLeave;
    }

    /**
     * Leave the current queue
     */
    public void leaveQueue() {
        onLeave.call();
        queueState.leaveLobby();
        GameStartOptions gameStartOptions = new GameStartOptions(GameStartMode.DEFAULT, gameService);
        // itemDetails is passed as both the item and the game argument, and the action goes
        // through reportError at UI_BLOCKING severity, after onLeave and leaveLobby have already
        // run.
        navigator.reportError(
                new TradeItemsAction(itemDetails, itemDetails, gameStartOptions, "LEAVE_QUEUE_DIALOG"),
                IErrorHandler.Severity.UI_BLOCKING);
    }
}
