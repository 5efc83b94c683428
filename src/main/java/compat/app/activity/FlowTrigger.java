package compat.app.activity;

import android.app.Activity;

/**
 * Base of the launcher entry screen: a plain Activity that starts the app's flow from its onCreate.
 */
public abstract class FlowTrigger extends Activity {
}
