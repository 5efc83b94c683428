/*
 * Supplies the current ongoing game together with its game session as an Android Pair.
 */
package app.presenter;

import android.util.Pair;

import live.hatch.data.gamesession.GameSession;

import app.game.OngoingGame;

public interface GameSessionProvider {
    Pair<OngoingGame, GameSession> getGameSession();
}
