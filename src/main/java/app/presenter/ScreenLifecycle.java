package app.presenter;

/**
 * Adds a reset hook to Presenter.
 */
public interface ScreenLifecycle extends Presenter {
    void onScreenReset();
}
