/*
 * Holds shared string keys for game item, mode and event values.
 */
package app.activity;

public interface GameConstants {

    String GAME_ITEM_KEY = "game-item";
    String GAME_MODE_KEY = "game-mode";
    String GAME_EVENT_KEY = "game-event";
}
