/*
 * InvitationTracker that keeps nothing: it never accepts an item or notification, ignores
 * removals, reports an unread count of zero once and completes, and its observe streams never
 * emit.
 */
package app.notification.inapp;

import android.os.Parcelable;

import live.hatch.data.notification.Notification;
import live.hatch.data.notification.NotificationAction.Type;

import app.notification.data.TaggedValue;
import app.presenter.InvitationTracker;

import rx.Observable;

public class NoOpNotificationStore implements InvitationTracker {

    public NoOpNotificationStore() { }

    @Override
    public <T extends Parcelable> boolean canHandle(String key, String id, T data) { return false; }

    /**
     * Observable.never keeps subscribers waiting with no item, completion or error.
     */
    @Override
    public Observable<Notification> observeNotifications(Type type) {
        return Observable.never();
    }

    @Override
    public void dismissNotification(String tag) { }

    @Override
    public Observable<Integer> observeUnreadCount() {
        return Observable.just(0);
    }

    @Override
    public <T extends Parcelable> Observable<TaggedValue<T>> observeItem(String key) {
        return Observable.never();
    }

    @Override
    public boolean handleNotification(Notification notification) { return false; }

    @Override
    public void clearItem(String id) { }
}
