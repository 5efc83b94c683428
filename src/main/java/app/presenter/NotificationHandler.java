package app.presenter;

import live.hatch.data.notification.Notification;

/**
 * Takes exactly one Notification per call, and the interface also extends BasePresenter.
 */
public interface NotificationHandler extends BasePresenter {
    void handleNotification(Notification notification);
}
