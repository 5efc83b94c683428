/*
 * Holds the state of the notifications inbox: a paged notification list refreshed through a
 * RefreshController, a feed of external suggestions, a badge counter, and the newest item time
 * seen. Each notification page and each suggestion list passes its first item's time to
 * updateLatestTime, and latestTime only ever moves forward. reloadNotifications publishes that
 * time through latestSeenSubject, and onResume publishes the value captured at pause. Both paths
 * compare it against the feed's own last update first. Deep links, friend-request replies, read
 * flags and event logging are forwarded to the injected presenters and services.
 */
package app.contacts.ui;

import android.content.Context;
import android.net.Uri;

import java.util.List;

import live.hatch.data.notification.Notification;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import org.threeten.bp.ZonedDateTime;

import app.data.source.Feed;
import app.linking.token.UserProfile;
import app.notification.data.ExternalNotification;
import app.paging.PartialList;
import app.paging.PartialList2;
import app.presenter.ContentImportPresenter;
import app.presenter.ContentPresenter;
import app.presenter.DialogPresenter;
import app.presenter.FeatureKeys;
import app.presenter.InboxPresenter;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.presenter.ThemeLoader;
import app.rx.RefreshController;
import app.util.RxUtils;
import app.util.UriUtil;
import app.viewmodel.BaseViewModel;
import app.viewmodel.PersonStatusViewModel;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

/**
 * Inbox -> Notifications
 */
public class NotificationsViewModel extends BaseViewModel {
    /**
     * loadNotificationsPage reloads items 0 to 5 on each refresh.
     */
    public static final int PAGE_SIZE = 5;

    /**
     * Because this is a BehaviorSubject, a late subscriber to getLastSeenStream receives the last
     * published time at once. Nothing is emitted before the first publishReadTime call.
     */
    public final BehaviorSubject<ZonedDateTime> latestSeenSubject = BehaviorSubject.create();
    /**
     * Newest creation or send time observed so far; stays null until a non-null time arrives.
     */
    public ZonedDateTime latestTime = null;
    /**
     * Snapshot of latestTime taken in onPause and published in onResume.
     */
    public ZonedDateTime pausedTime = null;

    public final InboxPresenter notificationStore;
    public final Feed feed;
    public final IUserDataService userDataService;
    /**
     * Holds the ThemeLoader passed in as presenter. The ShellNavigator passed in as preferences is
     * stored in analytics.
     */
    public final ThemeLoader preferences;
    public final ContentImportPresenter deepLinks;
    public final ShellNavigator analytics;
    public final SchedulerProvider schedulers;

    public final PartialList<Notification> notificationPager;
    public final Action0 openAction;
    public final Action1<String> openUrl;

    public final RefreshController<PartialList2<Notification>> notificationSource;
    public final PersonStatusViewModel<Integer> countViewModel;
    public final Observable<PartialList2<Notification>> notifications;
    public final Observable<List<ExternalNotification>> suggestions;

    public NotificationsViewModel(Context context, IErrorHandler errorHandler,
                                  InboxPresenter notificationStore, Feed feed,
                                  IUserDataService userDataService2,
                                  DialogPresenter dialogUtils,
                                  ContentPresenter actions,
                                  ShellNavigator preferences,
                                  ThemeLoader presenter,
                                  FeatureKeys featureManager,
                                  ContentImportPresenter deepLinks, SchedulerProvider schedulers,
                                  Action0 openAction, Action1<String> openUrl) {
        super(errorHandler);

        this.notificationStore = notificationStore;
        this.feed = feed;
        this.userDataService = userDataService2;
        this.preferences = presenter;
        this.deepLinks = deepLinks;
        this.schedulers = schedulers;
        this.analytics = preferences;
        notificationPager = notificationStore.observeNotifications();
        this.openAction = openAction;
        this.openUrl = openUrl;

        // A refresh runs loadNotificationsPage, and notificationPager.get() is passed to the
        // controller as the page stream.
        notificationSource = new RefreshController<>(this::loadNotificationsPage, notificationPager.get());
        subscriptions.addListener(notificationSource);
        countViewModel = new PersonStatusViewModel<>(context, errorHandler, userDataService2, dialogUtils, actions, preferences, featureManager,
                null, null, schedulers, null);
        subscriptions.addListener(countViewModel);
        notifications = notificationPager.get()
                .compose(handleErrors(null, this::refresh))
                .observeOn(schedulers.getMainScheduler());
        suggestions = feed.observeItems()
                .observeOn(schedulers.getMainScheduler());

        subscriptions.attachObservable(notifications,
                page -> {
                    // Only the item at index 0 of each page is offered to updateLatestTime.
                    Notification item = page.get(0);
                    updateLatestTime(item == null ? null : item.getCreatedAt());
                });
        subscriptions.attachObservable(suggestions,
                items -> {
                    // An empty suggestion list leaves latestTime unchanged.
                    if (items.isEmpty()) {
                        return;
                    }
                    ExternalNotification item = items.get(0);
                    updateLatestTime(item == null ? null : item.getSendTime());
                });
    }

    private void updateLatestTime(ZonedDateTime candidate) {
        if (candidate == null) return;

        // Keeps the maximum. With latestTime at 10:00, a candidate of 09:00 is ignored and 11:00
        // replaces it; null candidates never clear it.
        if (latestTime == null || candidate.isAfter(latestTime)) {
            latestTime = candidate;
        }
    }

    private Observable<?> loadNotificationsPage() {
        return notificationPager.reloadRange(0, PAGE_SIZE);
    }

    /**
     * Publishes the given date as being the most recent date seen for the list.
     * It picks the feed's last update instead if the given time is missing or not later.
     *
     * @param time The time to publish, may be null.
     */
    private void publishReadTime(ZonedDateTime time) {
        // Each call attaches another subscription to the badge stream, with a no-op handler.
        subscriptions.attachObservable(notificationStore.observeNotificationBadge(), o -> {});

        // The feed's last update is the default, and the given time wins only when it is strictly
        // later. With the feed at 12:00, a time of 12:05 publishes 12:05 and a time of 11:00
        // publishes 12:00. If both are null, null is published.
        ZonedDateTime pickedTime = feed.getLastUpdated();
        if (time != null && (pickedTime == null || time.isAfter(pickedTime))) {
            pickedTime = time;
        }

        latestSeenSubject.onNext(pickedTime);
    }

    /**
     * Hides the notifications banner.
     */
    public void markNotificationsSeen() {
        analytics.showBanner(false, "notifications");
    }

    /**
     * Asynchronously hydrate the relationship of some given {@link UserProfile}
     */
    public Observable<UserProfile> fetchRelationship(UserProfile profile) {
        return userDataService.updateProfile(profile, schedulers.getMainScheduler());
    }
    // Get notification pager
    public PartialList<Notification> getNotificationPager() {
        return notificationPager;
    }
    // Get notification stream
    public Observable<PartialList2<Notification>> getNotificationsStream() {
        return notifications;
    }
    // Get latest notification date observable
    public Observable<ZonedDateTime> getLastSeenStream() {
        return latestSeenSubject;
    }
    // Log a navigation event
    public void trackEvent(String action, String label) {
        analytics.openItem(action, null, label);
    }
    // Get theme loader
    public ThemeLoader getPreferences() {
        return preferences;
    }

    public void handleDeepLink(String link) {
        Uri uri = UriUtil.parseUri(link);
        // An importable link runs openAction without the link. Any other link is passed to openUrl
        // as the raw string.
        if (deepLinks.canImport(uri, false)) {
            openAction.call();
        } else {
            openUrl.call(link);
        }
    }

    public void logAction(String action) {
        analytics.showComments(action);
    }

    public void reloadNotifications() {
        // Publishes latestTime as it stands before refresh is requested.
        publishReadTime(latestTime);
        refresh();
    }

    public Observable<Boolean> observeUnreadState() {
        // Reports notificationSource's loading flag.
        return notificationSource.observeLoading()
                .observeOn(schedulers.getMainScheduler());
    }

    public void logNotificationTap(String action) {
        analytics.showLikedBy(action);
    }

    public void sendRequest(String email, String reason) {
        // Calls acceptFriendRequest with email and reason; the outcome is discarded.
        subscriptions.attachObservable(userDataService.acceptFriendRequest(email, reason), RxUtils.noopAction1());
    }

    public void blockUser(String id) {
        // Calls declineFriendRequest with the id; the outcome is discarded.
        subscriptions.attachObservable(userDataService.declineFriendRequest(id), RxUtils.noopAction1());
    }

    public void setNotificationRead(Notification n, boolean b) {
        notificationStore.showNotification(n, b);
    }

    public Observable<List<ExternalNotification>> getSuggestions() {
        return suggestions;
    }

    public void refresh() {
        subscribeWith(notificationSource.refresh(), o -> {});
    }

    public PersonStatusViewModel<Integer> getBadgeCount() {
        return countViewModel;
    }

    public Observable<UserProfile> observeConnections() {
        // Moves to the main scheduler before error handling, and passes no refresh action to
        // handleErrors.
        return userDataService.observeOwnProfile()
                .observeOn(schedulers.getMainScheduler())
                .compose(handleErrors(null, null));
    }

    @Override
    public void onPause() {
        // Captured so that onResume publishes the time as of pausing; items arriving while paused
        // move latestTime but not this snapshot.
        pausedTime = latestTime;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // pausedTime is null if onPause never ran, in which case the feed's last update is
        // published.
        publishReadTime(pausedTime);
        refresh();
    }
}
