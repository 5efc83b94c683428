/*
 * Shows a Notification with a boolean option and emits notification text as Strings for a given
 * id.
 */
package app.presenter;

import live.hatch.data.notification.Notification;

import rx.Observable;

public interface NotificationSink {
    Observable<String> observeNotificationText(String id);

    void showNotification(Notification notification, boolean flag);
}
