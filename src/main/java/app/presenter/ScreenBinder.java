/*
 * Binds a screen from a ConnectionState and a NotificationPresenter, returning nothing.
 */
package app.presenter;

public interface ScreenBinder {
    void bindScreen(ConnectionState connectionState, NotificationPresenter notificationPresenter);
}
