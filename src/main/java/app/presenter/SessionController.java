/*
 * Declares control of game sessions as a session provider, lobby controller and resumable
 * component. It offers per-item total play time and last played time, streams of ongoing game and
 * session pairs and of closed games, and calls to reset, clear the cache or stop the session.
 */
package app.presenter;

import android.util.Pair;

import live.hatch.data.gamesession.GameSession;

import org.threeten.bp.ZonedDateTime;

import app.game.ClosedGame;
import app.game.OngoingGame;

import rx.Observable;
import app.rx.ResumableComponent;

public interface SessionController extends GameSessionProvider, LobbyController, ResumableComponent {
    long getTotalPlayTime(String itemId);

    Observable<Pair<OngoingGame, GameSession>> observeGameSessions();

    Observable<ClosedGame> observeSession();

    void reset();

    @Override
    int getPlayerCount();

    void clearCache();

    void stopSession();

    ZonedDateTime getLastPlayedTime(String itemId);
}
