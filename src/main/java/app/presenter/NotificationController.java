/*
 * Contract that toggles notifications and asks permission with a title and body through a
 * NotificationPresenter. It also shows notifications grouped by NotificationAction type through
 * that presenter.
 */
package app.presenter;

import java.util.Collection;
import java.util.Map;

import live.hatch.data.notification.Notification;
import live.hatch.data.notification.NotificationAction;

public interface NotificationController extends AppComponent, IntentHandler, ScreenBinder {

    void setNotificationsEnabled(boolean enabled);

    boolean requestPermission(String title, String body, NotificationPresenter notificationPresenter);

    void showNotifications(Map<NotificationAction.Type, Collection<Notification>> notifications, NotificationPresenter notificationPresenter);
}
