/*
 * Opens the editor in landscape by calling setOrientation(LANDSCAPE) right after the base
 * activity's onCreate.
 */
package live.hatch.activity.hatchedit;

import android.os.Bundle;

import live.hatch.data.Orientation;

public class VideoEditorActivityLandscape extends VideoEditorActivity {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // super.onCreate binds the views that setOrientation then uses.
        super.onCreate(savedInstanceState);
        setOrientation(Orientation.LANDSCAPE);
    }
}
