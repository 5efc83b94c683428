/*
 * Declares a subclass of FixedTypeGameActivity that adds no members, so all of its behaviour is
 * inherited.
 */
package live.hatch.activity.tv.game;

import app.game4.FixedTypeGameActivity;

public class ControllerGameActivityLandscape extends FixedTypeGameActivity {
}
