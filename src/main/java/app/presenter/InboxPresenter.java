/*
 * Inbox contract that merges NotificationSink, NotificationPresenter, StateObserver,
 * ResultListener and ResumableComponent. On top of those it adds adding, dismissing and marking
 * notifications read, unread counts as Result-wrapped Integers, scheduling, sending and token
 * registration. Notifications are offered two ways: as a PartialList from observeNotifications,
 * and pushed as PartialList2 values to an Action1 passed to subscribeNotifications. Any
 * implementation must also cover every method of the interfaces it extends.
 */
package app.presenter;

import android.content.Context;

import live.hatch.data.notification.Notification;
import live.hatch.service.IUserDataService;

import app.notification.data.NotificationAnalytics;
import app.paging.PartialList;
import app.paging.PartialList2;
import app.result.Result;

import rx.Observable;
import rx.functions.Action1;
import app.rx.ResumableComponent;

public interface InboxPresenter extends NotificationSink, NotificationPresenter, StateObserver, ResultListener, ResumableComponent {
    void addNotification(Notification notification);

    void dismissNotification(String id);

    Observable<Result<Integer>> observeUnreadCount();

    Observable<?> observeInbox();

    Observable<?> observeNotificationBadge();

    PartialList<Notification> observeNotifications();

    void markNotificationRead(String id);

    void scheduleNotification(int code, String id, boolean flag, String name, NotificationAnalytics notificationAnalytics);

    void sendNotification(String id, String message);

    void registerToken(Context context, String token);

    void setUserDataService(IUserDataService userDataService);

    void subscribeNotifications(Action1<PartialList2<Notification>> listener);
}
