/*
 * Holds an ongoing game, its game session and a playroom as one update in final fields. When both
 * game and session are given, the constructor copies the game's getGameModeSize value into the
 * session's item id, so it mutates the session passed in. isValid accepts two shapes: a playroom
 * with a state and neither game nor session, or a playroom with both game and session. equals,
 * hashCode and toString use all three fields.
 */
package app.playroom.update;

import android.util.Pair;

import java.util.Objects;

import live.hatch.data.gamesession.GameSession;
import live.hatch.data.playroom.Playroom;

import app.game.OngoingGame;

public class GameSessionUpdateEvent {
    
    public final OngoingGame ongoingGame;
    public final GameSession gameSession;
    public final Playroom playroom;
    
    public GameSessionUpdateEvent(final Pair<OngoingGame, GameSession> ongoingGameDetails, final Playroom playroom) {
        // The pair's first becomes the ongoing game and its second the session.
        this(ongoingGameDetails.first, ongoingGameDetails.second, playroom);
    }
    
    public GameSessionUpdateEvent(final OngoingGame ongoingGame, final GameSession gameSession,
                                  final Playroom playroom) {
        this.ongoingGame = ongoingGame;
        this.gameSession = gameSession;
        this.playroom = playroom;
    
        // The session is changed here, before any equals or hashCode call sees it.
        if (ongoingGame != null && gameSession != null) {
            gameSession.setItemId(ongoingGame.getGameModeSize());
        }
    }
    
    /**
     * Reads playroom with no null check; isValid tests playroom first, so this runs only when it
     * is non-null.
     */
    private boolean isPlayroomOnly() {
        return ongoingGame == null
                && gameSession == null
                && playroom.getState() != null;
    }
    
    private boolean hasOngoingGameAndSession() {
        return ongoingGame != null
                && gameSession != null;
    }
    
    public boolean isValid() {
        // For example, a playroom with a state and no game or session is valid, a playroom with
        // both game and session is valid, and a game without a session is not.
        return playroom != null && (isPlayroomOnly() || hasOngoingGameAndSession());
    }
    
    public GameSession getGameSession() {
        return gameSession;
    }

    public OngoingGame getOngoingGame() {
        return ongoingGame;
    }
    
    public Playroom getPlayroom() {
        return playroom;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || GameSessionUpdateEvent.class != o.getClass()) return false;
        GameSessionUpdateEvent that = (GameSessionUpdateEvent) o;
        return Objects.equals(ongoingGame, that.ongoingGame) &&
                Objects.equals(gameSession, that.gameSession) &&
                Objects.equals(playroom, that.playroom);
    }
    
    @Override
    public int hashCode() {
        return Objects.hash(ongoingGame, gameSession, playroom);
    }
    
    @Override
    public String toString() {
        return new StringBuilder("GameSessionUpdateEvent{")
                .append("ongoingGame=").append(ongoingGame)
                .append(", gameSession=").append(gameSession)
                .append(", playroom='").append(playroom).append('\'')
                .append('}')
                .toString();
    }
}
