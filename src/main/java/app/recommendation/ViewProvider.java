/*
 * Extends BoolCallback with a getView method that returns a View.
 */
package app.recommendation;

import android.view.View;

import app.ui.recycler.BoolCallback;

public interface ViewProvider extends BoolCallback {
    View getView();
}
