package app.presenter;

import live.hatch.data.notification.Notification;
import app.rx.ResumableComponent;

/**
 * Takes exactly one Notification per call, and the interface also extends ResumableComponent.
 */
public interface NotificationHandler extends ResumableComponent {
    void handleNotification(Notification notification);
}
