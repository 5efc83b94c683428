/*
 * Lobby contract that joins or leaves a lobby by id and streams whether the caller is in a given
 * lobby. It also streams LobbyState for connect options and fetches a lobby's GameSession.
 */
package app.presenter;

import live.hatch.data.gamesession.GameSession;
import live.hatch.data.gamesession.LobbyState;

import app.result.Result;
import app.session.request.SessionConnectOptions;

import rx.Observable;

public interface LobbyPresenter {

    void leaveLobbyById(String lobbyId);

    Observable<GameSession> getLobbyGame(String gameId, String sessionId);

    Observable<Boolean> observeIsInLobby(String lobbyId);

    void joinLobbyById(String lobbyId);

    Observable<Result<LobbyState>> observeLobby(SessionConnectOptions options);
}
