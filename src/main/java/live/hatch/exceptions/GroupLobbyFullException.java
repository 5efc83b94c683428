/*
 * Checked exception that carries a game mode reference and a game event. Both are set once at
 * construction and are readable through the getters or the public final fields.
 */
package live.hatch.exceptions;

import app.multiplayer.group.GameModeReference;
import app.rx.GameEvent;

public class GroupLobbyFullException extends Exception {
    public final GameModeReference gameMode;
    public final GameEvent gameEvent;
    
    public GroupLobbyFullException(
        GameModeReference gameMode, GameEvent gameEvent) {
        this.gameMode = gameMode;
        this.gameEvent = gameEvent;
    }

    public GameEvent getGameEvent() {
        return gameEvent;
    }

    public GameModeReference getGameMode() {
        return gameMode;
    }
}
