/*
 * Adds no members to ConditionalTypeGameActivity, only a separate activity class.
 */
package live.hatch.gameclient;

import app.game4.ConditionalTypeGameActivity;

public class GameActivityLandscape extends ConditionalTypeGameActivity {
}
