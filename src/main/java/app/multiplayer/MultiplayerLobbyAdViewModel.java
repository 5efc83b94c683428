package app.multiplayer;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Map;

import app.presenter.BackgroundOps;
import app.presenter.InvitationTracker;
import app.presenter.EventLogger;
import app.presenter.NotificationController;
import app.presenter.ShellNavigator;
import app.rx.GameStartOptions;
import app.account.action.TradeItemsAction;
import app.viewmodel.BaseViewModel;

import live.hatch.base.GameStartMode;
import live.hatch.data.LogStream;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IErrorHandler;

import rx.functions.Action0;

/**
 * Viewmodel for lobby advert.
 * This advert consists inviting user to join lobby and join a match.
 */
public class MultiplayerLobbyAdViewModel extends BaseViewModel {

    /**
     * Named after lobby roles, but typed as the shell navigator, background operations, invitation
     * tracker and notification settings.
     */
    public final ShellNavigator lobbyService;
    public final BackgroundOps adService;
    public final InvitationTracker inviteService;
    public final NotificationController lobbyAdState;
    public final EventLogger analytics;

    public MultiplayerLobbyAdViewModel(@NonNull IErrorHandler errorHandler,
                                       @NonNull ShellNavigator lobbyService,
                                       @NonNull BackgroundOps adService,
                                       @NonNull InvitationTracker inviteService,
                                       @NonNull NotificationController lobbyAdState,
                                       @NonNull EventLogger analytics) {
        super(errorHandler);

        this.lobbyService = lobbyService;
        this.adService = adService;
        this.inviteService = inviteService;
        this.lobbyAdState = lobbyAdState;
        this.analytics = analytics;
    }

    /**
     * Call this method, when user has canceled lobby.
     *
     * @param lobbyId lobby id
     */
    public void cancelLobby(String lobbyId) {
        inviteService.dismissNotification(lobbyId);
    }

    /**
     * Logs only the id of the item passed in, under the key "itemId".
     */
    private void logAdEvent(String type, @NonNull ItemDetails wagerItem) {
        final Map<String, String> context = Collections.singletonMap("itemId", wagerItem.getItemId());
        analytics.logStreamWithContext(LogStream.USER, type, context);
    }

    public void showLobbyAd(@NonNull ItemDetails gameItem) {
        logAdEvent("APP_SHOW_MULTIPLAYERLOBBYAD", gameItem);
    }

    /**
     * Call this method, when leader rejects the lobby.
     *
     * @param gameItem game item
     */
    public void rejectLobbyAd(@NonNull ItemDetails gameItem) {
        logAdEvent("APP_REJECT_MULTIPLAYERLOBBYAD", gameItem);
        // Turns lobby-ad notifications off; joinLobbyAd turns them back on.
        lobbyAdState.setNotificationsEnabled(false);
    }

    /**
     * Call this method, when user joins lobby ad.
     *
     * @param gameItem        game item
     * @param wagerItem       wager item
     * @param onEnterMultiplayer On enter action
     */
    public void joinLobbyAd(@NonNull final ItemDetails gameItem,
                            @NonNull final ItemDetails wagerItem,
                            @NonNull Action0 onEnterMultiplayer) {
        logAdEvent("APP_JOIN_MULTIPLAYERLOBBYAD", wagerItem);
        // The enter callback runs before notifications are re-enabled and the trade action is
        // queued.
        onEnterMultiplayer.call();
        lobbyAdState.setNotificationsEnabled(true);
        final String context = "MULTIPLAYER_MATCH_ADVERT";
        final GameStartOptions gameStartOptions = new GameStartOptions(
                GameStartMode.LAUNCH_MAIN_GAME_MODE, null);
        final TradeItemsAction openPackAction = new TradeItemsAction(gameItem, wagerItem, gameStartOptions,
                context);
        // UI_BLOCKING severity means a failure of the trade action is reported as blocking.
        adService.reportError(openPackAction, IErrorHandler.Severity.UI_BLOCKING);
    }

    /**
     * Call this method, when user opens game item from lobby ad.
     *
     * @param gameItem game item
     */
    public void openMatchAd(@NonNull ItemDetails gameItem, @NonNull Action0 onEnterMultiplayer) {
        onEnterMultiplayer.call();

        final String context = "MULTIPLAYER_MATCH_ADVERT";
        final Map<String, String> logContext = Collections.singletonMap("context", context);
        lobbyService.showItemActions(gameItem, false, true, logContext);
    }
}
