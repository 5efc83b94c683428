/*
 * InboxPresenter that holds no notifications. Every void method ignores its arguments. The queries
 * report an empty inbox: getCountFor is zero, the unread count is a single Result of zero, and the
 * list comes from EmptyPartialList. The state, inbox and badge observables emit RxUtils.NO_VALUE
 * once and complete. observeNotificationText is the one observable that neither emits nor
 * completes.
 */
package kiosk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import live.hatch.data.notification.Notification;
import live.hatch.service.IUserDataService;

import app.paging.EmptyPartialList;
import app.paging.PartialList;
import app.paging.PartialList2;
import app.result.Result;
import app.notification.data.NotificationAnalytics;
import app.presenter.ConnectionState;
import app.presenter.InboxPresenter;
import app.notification.inapp.NotificationButton;
import app.notification.inapp.NotificationContent;
import app.util.RxUtils;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;

public class NoOpNotificationService implements InboxPresenter {

    @Override
    public void setUserDataService(IUserDataService userDataService) {

    }

    @Override
    public void registerToken(Context context, String token) {

    }

    @Override
    public void bindListener(NotificationContent content) {

    }

    @Override
    public void dismissNotification(String id) {

    }

    @Override
    public void markNotificationRead(String id) {

    }

    @Override
    public void sendNotification(String title, String body) {

    }

    @Override
    public void scheduleNotification(int hour, String entitlement, boolean isScheduled, String analyticsName, NotificationAnalytics title) {

    }

    @Override
    public void showNotification(Notification notification, boolean notificationState) {

    }

    @Override
    public void showNotificationWithActions(Notification notification, String analyticsName, Func1<Action1<Intent>, PendingIntent> intentStartActivity, Func3<Action1<Intent>, Integer, String, List<NotificationButton>> func3, String intentId, String body) {

    }

    @Override
    public void addNotification(Notification notification) {

    }

    @Override
    public int getCountFor(String entitlementId) {
        // Zero for any entitlement id, including null.
        return 0;
    }

    @Override
    public void reset() {

    }

    /**
     * The listener is neither stored nor called, so it never receives a list, not even an empty
     * one.
     */
    @Override
    public void subscribeNotifications(Action1<PartialList2<Notification>> listener) {

    }

    @Override
    public void onResult(ConnectionState connectionState) {

    }

    @Override
    public void handleIntentResult(Intent result, int requestCode) {

    }

    @Override
    public Observable<?> observeInbox() {
        return Observable.just(RxUtils.NO_VALUE);
    }

    @Override
    public Observable<Result<Integer>> observeUnreadCount() {
        // A Result of 0 with true as its flag, emitted once and followed by completion.
        return Observable.just(new Result<>(0, true));
    }

    @Override
    public PartialList<Notification> observeNotifications() {
        return EmptyPartialList.getInstance();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public Observable<?> observeState() {
        return Observable.just(RxUtils.NO_VALUE);
    }

    @Override
    public Observable<?> observeNotificationBadge() {
        return Observable.just(RxUtils.NO_VALUE);
    }

    @Override
    public Observable<String> observeNotificationText(String type) {
        // This never emits or completes, so operators that need a value from it, such as
        // combineLatest, or that wait for its completion, stay pending.
        return Observable.never();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void destroy() {

    }
}
