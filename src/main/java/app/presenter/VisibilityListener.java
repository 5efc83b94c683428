package app.presenter;

/**
 * Callback that receives the new visibility each time it changes.
 */
public interface VisibilityListener {
    void onVisibilityChanged(boolean visible);
}
