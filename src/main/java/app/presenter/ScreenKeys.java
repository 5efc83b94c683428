/*
 * Contract that holds screen-name constants and lets callers set a screen or test a route against
 * integer flags.
 */
package app.presenter;

public interface ScreenKeys {

    String APP = "app";
    String GAME = "game";
    String GAME_MENU_BUTTON = "game_menu_button";

    void setScreen(String screen);

    boolean isValidScreen(String route, int flags);
}
