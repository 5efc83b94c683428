/*
 * Lists the group actions for selecting, suggesting and starting a game.
 */
package live.hatch.data.multiplayer;

public enum GroupSelectGameAction {
    SELECT_GAME,
    SUGGEST_GAME,
    START_GAME
}
