package app.presenter;

import java.util.List;

import live.hatch.data.gamesession.GameSession;

import app.game.OngoingGame;
import app.rx.ResumableComponent;

import rx.Observable;

/**
 * Mixes synchronous queries such as getPlayerCount and isHost with Boolean streams about the same
 * lobby.
 */
public interface LobbyController extends ResumableComponent {
    void enableUserReactionCapture();

    void closeLobby();

    int getPlayerCount();

    boolean isHost();

    void leaveLobby();

    Observable<Boolean> observeCountdown();

    Observable<Boolean> observeHostStatus();

    Observable<?> observeLobbyInvite(String id, boolean flag);

    Observable<Boolean> observeLocked();

    Observable<Boolean> observeReady();

    Observable<Boolean> observeStarted();

    void resetLobby();

    void setInvitedPlayers(List<String> playerIds);

    void setGameAudioEnabled(boolean enabled);

    void setPlayerState(String id, OngoingGame ongoingGame);

    void setReadyState(boolean ready);

    void setSession(GameSession gameSession);

    /**
     * The given total replaces the stored one instead of adding to it.
     */
    void setTotalPlayTime(String itemId, long durationMs);

    void setVisibleToFriends(boolean visible);

    void setVoiceEnabled(boolean enabled);

    void startMatch();

    /**
     * Two positional Strings come before the int end code, so swapped Strings still compile.
     */
    void closeGame(String matchId, String lobbyId, int endCode);
}
