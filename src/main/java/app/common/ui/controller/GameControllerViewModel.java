package app.common.ui.controller;

/**
 * What on-screen game controls send key presses through.
 */
public interface GameControllerViewModel {
    void sendKeyEvent(int action, int keyCode);
}
