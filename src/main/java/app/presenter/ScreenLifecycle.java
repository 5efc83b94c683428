package app.presenter;

import app.rx.ResumableComponent;

/**
 * Adds a reset hook to ResumableComponent.
 */
public interface ScreenLifecycle extends ResumableComponent {
    void onScreenReset();
}
