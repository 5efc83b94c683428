/*
 * Reuses all of RoomsTvActivity's behaviour unchanged under a separate activity class.
 */
package live.hatch.activity.terms;

import live.hatch.activity.tv.RoomsTvActivity;

public class TermsTvActivity extends RoomsTvActivity {


}
