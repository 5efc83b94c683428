/*
 * Retrofit client for lobbies and game sessions under the stream-api path. It covers leaving,
 * fetching and joining lobbies; fetching, playing, joining and deleting game sessions; and listing
 * a session's recent players. Every call but the last returns a raw Rx Observable, while recent
 * players wraps its payload in Result.
 */
package app.api;

import live.hatch.data.gamesession.GameSession;
import live.hatch.data.gamesession.LobbyState;

import app.result.Cacheable;
import app.result.Fetchable;
import app.result.Refreshable;
import app.result.Result;
import app.model.IdListResults;
import app.session.request.JoinGameRequest;
import app.session.request.JoinLobbyWithItemRequest;
import app.session.request.SessionIdHolder;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface GameSessionService {

    /**
     * Sends a POST with no body and no lobby id, so the request itself names no lobby.
     */
    @Fetchable
    @Cacheable
    @POST("/stream-api/1/lobbies/leave")
    Observable<Object> leaveLobby();

    @Fetchable
    @Cacheable
    @GET("/stream-api/1/lobbies/{id}")
    Observable<LobbyState> getLobby(@Path("id") String lobbyId);

    /**
     * The lobby to join travels in the request body rather than in the path, unlike getLobby.
     */
    @Cacheable
    @POST("/stream-api/1/lobbies/join")
    Observable<LobbyState> joinLobby(@Body JoinLobbyWithItemRequest data);

    @Fetchable
    @Cacheable
    @GET("/stream-api/1/game-sessions/{id}")
    Observable<GameSession> getGameSession(@Path("id") String gameSessionId);

    @Cacheable
    @POST("/stream-api/1/game-sessions/play")
    Observable<Object> playGame(@Body SessionIdHolder data);

    /**
     * Carries the session id in the path and the join options in the body.
     */
    @Cacheable
    @POST("/stream-api/1/game-sessions/{sessionId}/join")
    Observable<Object> joinGameSession(@Path("sessionId") String gameSessionId, @Body JoinGameRequest joinGameRequest);

    @Cacheable
    @DELETE("/stream-api/1/game-sessions/{sessionId}")
    Observable<Object> deleteGameSession(@Path("sessionId") String gameSessionId);

    @GET("/stream-api/1/game-sessions/{sessionId}/recent-players")
    @Refreshable
    Observable<Result<IdListResults>> getRecentPlayers(@Path("sessionId") String gameSessionId);
}
