package app.core.ui;

import android.view.View;

/**
 * Readies the root view of an overlay dialog.
 */
public final class RootViewHelper {

    private RootViewHelper() {
    }

    /**
     * The root takes the touches that land on it, so they do not reach the views under the overlay.
     */
    public static void prepare(View root) {
        root.setClickable(true);
    }
}
