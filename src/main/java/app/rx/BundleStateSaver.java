/*
 * Callback pair that BundleHelper uses to write nested state and read it back.
 */
package app.rx;

import android.os.Bundle;

public interface BundleStateSaver {

    void saveState(Bundle state);

    void restoreState(Bundle state);
}
