/*
 * Contract for notification data: a stream of unread counts, notifications filtered by action
 * type, clearing or dismissing by id, and a typed item looked up from a payload string.
 */
package app.audio.aac;

import android.os.Parcelable;

import app.notification.data.TaggedValue;

import live.hatch.data.notification.Notification;
import live.hatch.data.notification.NotificationAction;

import rx.Observable;

public interface NotificationSource {
    Observable<Integer> observeUnreadCount();
    Observable<Notification> observeNotifications(NotificationAction.Type type);
    void clearItem(String itemId);
    void dismissNotification(String notificationId);

    <T extends Parcelable> Observable<TaggedValue<T>> observeItem(String payload);
}
