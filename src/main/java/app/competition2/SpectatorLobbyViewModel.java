/*
 * Lobby view model for watching a competition as a spectator. It reports SPECTATOR mode, logs a
 * spectator event on resume, and tracks a permanent spectator mode event at construction when the
 * viewer is the owner. With a null item id it follows the competition's lobby list and picks one
 * lobby per emission. The chosen id is remembered under lock so that a lobby already picked keeps
 * winning within its kind. With an item id and an already joined session, it polls every 500 ms
 * until that session is no longer in the lobby, then creates a lobby session through the base
 * class.
 */
package app.competition2;

import android.content.Context;

import android.util.Log;

import java.util.List;
import java.util.concurrent.TimeUnit;

import live.hatch.data.LogStream;
import live.hatch.data.gamesession.LobbyState;
import live.hatch.data.gamesession.PlayerMode;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import rx.Observable;

import app.competition.data.Competition;
import app.competition.data.CompetitionPermanentSpectatorMode;
import app.competition.data.StageDeviceGroup;
import app.presenter.CompetitionRepository;
import app.presenter.EventTracker;
import app.presenter.FriendsPresenter;
import app.presenter.ImageUploader;
import app.presenter.ItemCatalog;
import app.presenter.LeaderboardRepository;
import app.presenter.EventLogger;
import app.presenter.LobbyController;
import app.presenter.SchedulerProvider;
import app.result.Result;
import app.signin.auth.AuthController;
import app.signin.auth.ProviderLookup;
import app.util.ListUtil;

public class SpectatorLobbyViewModel extends CompetitionViewModel {

    public static final String TAG = "TourStageSpecVM";
    /**
     * The wait between polls of observeIsInLobby after each one completes.
     */
    public static final long SESSION_POLL_DELAY_MS = 500L;
    /**
     * The same repository passed to the base; it is held here for the lobby-list lookup.
     */
    public final CompetitionRepository competitionRepository2;
    /**
     * In this class, lastSessionId2 is read and written only inside selectLobbyState while holding
     * this monitor.
     */
    public final Object lock = new Object();
    /**
     * Starts as null, so the first emission picks purely by the rules in selectLobbyState.
     */
    public String lastSessionId2 = null;

    public SpectatorLobbyViewModel(Context context,
                                   Competition competition,
                                   ItemDetails itemDetails,
                                   StageDeviceGroup stage,
                                   IErrorHandler errorHandler,
                                   IUserDataService userService,
                                   ImageUploader imageUploader,
                                   FriendsPresenter friendsRepository,
                                   ItemCatalog itemRepository,
                                   AuthController authRepository,
                                   ProviderLookup providerRepository,
                                   LobbyController lobbyRepository,
                                   LeaderboardRepository leaderboardRepository,
                                   CompetitionRepository competitionRepository,
                                   EventLogger logger,
                                   EventTracker tracker,
                                   SchedulerProvider schedulers) {
        super(context,
                competition,
                itemDetails,
                errorHandler,
                userService,
                imageUploader,
                friendsRepository,
                itemRepository,
                authRepository,
                providerRepository,
                lobbyRepository,
                leaderboardRepository,
                competitionRepository,
                logger,
                schedulers,
                "APP_JOIN_SPECTATORLOBBY",
                "APP_VIEW_GAMESPECTATOR");

        this.competitionRepository2 = competitionRepository;

        if (isOwner()) {
            tracker.track(new CompetitionPermanentSpectatorMode(competition, itemDetails, stage));
        }
    }

    /**
     * Errors pass through with their freshness flag. An empty list, as judged by ListUtil.isEmpty,
     * yields a Result with null data.
     */
    private Result<LobbyState> selectLobbyState(Result<List<LobbyState>> result) {
        if (result.getError() != null) {
            return new Result<>(result.getError(), result.getFresh());
        }

        final List<LobbyState> lobbies = result.getData();
        if (ListUtil.isEmpty(lobbies)) {
            return new Result<>(null, result.getFresh());
        }

        LobbyState regularLatest = null;
        LobbyState replacementLatest = null;

        synchronized (lock) {
            // Lobbies that need players compete on player count, and ties keep the earlier one.
            // Other lobbies compete on ready time, and a later time wins. A candidate with no
            // ready time is replaced by any later lobby, while a lobby with no ready time never
            // replaces one that has a time. For example, with D having no ready time followed by C
            // having one, D is chosen first and then replaced by C.
            for (LobbyState lobby : lobbies) {
                if (lobby.needsPlayers()) {
                    if (replacementLatest == null || replacementLatest.getPlayerCount() < lobby.getPlayerCount()) {
                        replacementLatest = lobby;
                    }
                } else if (regularLatest == null || regularLatest.getReadyAt() == null || (lobby.getReadyAt() != null && regularLatest.getReadyAt().isBefore(lobby.getReadyAt()))) {
                    regularLatest = lobby;
                }
            }

            // We already connected:
            for (LobbyState lobby : lobbies) {
                if (lastSessionId2 != null && lastSessionId2.equals(lobby.getId())) {
                    if (lobby.needsPlayers()) {
                        replacementLatest = lobby;
                    } else {
                        regularLatest = lobby;
                    }

                    break;
                }
            }

            // A regular lobby beats a lobby needing players, even when the remembered session is
            // the one that needs players.
            LobbyState lobbyState = (regularLatest != null) ? regularLatest : replacementLatest;
            // Becomes null when nothing is chosen, so the next emission starts with no remembered
            // lobby.
            lastSessionId2 = (lobbyState == null) ? null : lobbyState.getId();

            return new Result<>(lobbyState, result.getFresh());
        }
    }

    @Override
    public Observable<Result<LobbyState>> createLobbySession(String itemId) {
        // A null item id means following the competition's lobby list. Repeated equal selections
        // are dropped by distinctUntilChanged.
        if (itemId == null) {
            return competitionRepository2.observeLobbyList(competitionId)
                    .map(this::selectLobbyState)
                    .distinctUntilChanged();
        }

        String connectedSessionId = getJoinedSessionId();

        Log.d(TAG, "Old session ID 2: " + connectedSessionId);

        // With no joined session, the base class creates the lobby session directly.
        if (connectedSessionId == null) {
            return super.createLobbySession(itemId);
        } else {
            // Each completion of observeIsInLobby resubscribes after 500 ms. takeUntil ends the
            // stream at the first false, and filter lets only that false through, so the base
            // session is created exactly once, after the old session has left its lobby.
            return gameService.observeIsInLobby(connectedSessionId)
                    .doOnNext(inLobby -> Log.d(TAG, "Session still alive 2: " + inLobby))
                    .repeatWhen(ts -> ts.delay(SESSION_POLL_DELAY_MS, TimeUnit.MILLISECONDS))
                    .takeUntil(inLobby -> !inLobby)
                    .filter(inLobby -> !inLobby)
                    .doOnNext(inLobby -> Log.d(TAG, "Now ready for lobby, alive 2: " + inLobby))
                    .switchMap(inLobby -> super.createLobbySession(itemId));
        }
    }

    @Override
    public PlayerMode getPlayerMode() {
        return PlayerMode.SPECTATOR;
    }

    @Override
    public void onResume() {
        // The base resume logic runs first, then this screen's show event is logged on every
        // resume.
        super.onResume();

        analytics.logStream(LogStream.USER, "APP_SHOW_COMPETITIONSPECTATOR");
    }

}
