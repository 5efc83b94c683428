/*
 * Saves a state saver's output as a nested Bundle under a key, and restores it only when that key
 * holds a Bundle.
 */
package app.rx;

import android.os.Bundle;

public class BundleHelper {

    public static void saveBundle(Bundle outState, String key, BundleStateSaver saver) {
        Bundle state = new Bundle();
        saver.saveState(state);
        outState.putBundle(key, state);
    }

    public static void restoreBundle(Bundle state, String key, BundleStateSaver saver) {
        Bundle bundle = state.getBundle(key);
        if (bundle != null) {
            saver.restoreState(bundle);
        }
    }
}
