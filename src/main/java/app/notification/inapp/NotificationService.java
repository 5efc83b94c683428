/*
 * Keeps the user's inbox in step with the backend and the system tray. Pushes enter through
 * addNotification, which updates stored data and NotificationCache, emits on arrivals and reloads
 * the unread count, then, unless an in-app screen or the group notifications take it, builds a
 * system notification through showNotificationWithActions. That method raises the type's count in
 * counts, builds a NotificationContent and, on the main scheduler, shows it at once or first loads
 * the sender's picture through a BitmapLoadCallback kept in pendingLoads; showNotificationOn posts
 * it. scheduleNotification undoes this when it is opened or swiped away.
 */
package app.notification.inapp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import live.hatch.R;
import live.hatch.activity.MainActivity;
import live.hatch.backgroundservice.NotificationDeletedReceiver;
import live.hatch.base.NetworkRequestProxy;
import live.hatch.data.notification.Notification;
import live.hatch.data.notification.NotificationAction;
import live.hatch.data.notification.NotificationActor;
import live.hatch.service.IImageLoadService;
import live.hatch.service.IUserDataService;

import app.activity.BaseActivity;
import app.audio.aac.DelegatingLifecycle;
import app.notification.data.CommentAndLinks;
import app.notification.data.CountData;
import app.notification.data.FriendRequestData;
import app.notification.data.NotificationAnalytics;
import app.notification.data.NotificationIdsRequest;
import app.notification.data.NotificationRegisterRequest;
import app.paging.NetworkPartialList;
import app.paging.PartialList;
import app.paging.PartialList2;
import app.presenter.AccountProvider;
import app.presenter.ActivityGateway;
import app.presenter.ConnectionState;
import app.presenter.DataServices;
import app.presenter.FriendsPresenter;
import app.presenter.InboxPresenter;
import app.presenter.InvitationTracker;
import app.presenter.KidsModeSettings;
import app.presenter.EventLogger;
import app.presenter.NotificationController;
import app.presenter.NotificationHandler;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.presenter.ThemeLoader;
import app.presenter.ViewStateProvider;
import app.result.Result;
import app.signin.auth.AuthController;
import app.util.RxUtils;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.subjects.PublishSubject;

/**
 * The inbox: the own notifications and their unread count over the notifications API, kept in
 * NotificationCache as they arrive by push, and shown as system notifications, one per action
 * type (display id = the type's int value, tag = its name, number = how many arrived since it
 * was last cleared).
 */
public class NotificationService extends DelegatingLifecycle implements InboxPresenter {
    public static final String TAG = "NotificationService";
    /**
     * The same id is used to create the channel and to build every notification, so both must stay
     * in step.
     */
    public static final String CHANNEL_ID = "notifications";

    public final Context context;
    public final IImageLoadService imageLoader;
    public final NotificationHandler processor;
    public final EventLogger analytics;
    public final NotificationController groupNotifications;
    public final InvitationTracker inAppStore;
    public final ShellNavigator navigator;
    public final SchedulerProvider schedulers;
    public final NotificationCache cache;
    public final NetworkRequestProxy<app.api.NotificationService, app.api.NotificationService, String> proxy;
    public final app.api.NotificationService api;
    public final PartialList<Notification> notifications;
    /**
     * A PublishSubject only reaches current subscribers; a push that arrives before someone
     * subscribes is not replayed.
     */
    public final PublishSubject<Notification> arrivals = PublishSubject.create();
    /**
     * Maps an action type's name to how many notifications its tray entry stands for; every read
     * and write locks the map itself.
     */
    public final Map<String, Integer> counts = new HashMap<>();
    /** Picasso holds its targets weakly; these are held until their notification is shown. */
    public final Set<BitmapLoadCallback> pendingLoads = new HashSet<>();
    public IUserDataService userDataService;

    public NotificationService(Context context, ActivityGateway activityGateway, AuthController authController,
                               DataServices dataServices, ViewStateProvider viewStateProvider, ShellNavigator navigator,
                               AccountProvider profileCache, IImageLoadService imageLoader, FriendsPresenter liveState,
                               ThemeLoader themeLoader, NotificationHandler processor, EventLogger analytics,
                               NotificationController groupNotifications, KidsModeSettings kidsModeSettings,
                               InvitationTracker inAppStore, SchedulerProvider schedulers) {
        // The application context is stored instead of the one passed in, so no Activity given to
        // the constructor is held by the fields.
        this.context = context.getApplicationContext();
        this.imageLoader = imageLoader;
        this.processor = processor;
        this.analytics = analytics;
        this.groupNotifications = groupNotifications;
        this.inAppStore = inAppStore;
        this.navigator = navigator;
        this.schedulers = schedulers;
        cache = new NotificationCache(this.context);
        proxy = new NetworkRequestProxy<>(app.api.NotificationService.class, app.api.NotificationService.class,
                authController.observeTokens(), dataServices, viewStateProvider, authController);
        api = proxy.getProxy();
        // Pages of the inbox are fetched through the proxy with api::getNotifications.
        notifications = new NetworkPartialList<>(proxy, api::getNotifications);
    }

    /** Runs the request now, for callers that get no Observable back. */
    private void start(Observable<?> work) {
        // Errors are logged and turned into an empty stream, so a failed request ends quietly
        // instead of reaching the lifecycle's subscriber; the no-op action ignores any items.
        delegate.attachObservable(work.onErrorResumeNext(err -> {
            Log.w(TAG, "Request failed", err);
            return Observable.empty();
        }), RxUtils.noopAction1());
    }

    private Observable<Result<Integer>> loadUnreadCount(boolean force) {
        Func1<app.api.NotificationService, Observable<Result<CountData>>> call =
                a -> a.getNotificationCount(Notification.State.NEW);
        // force picks withForceRefresh over withNormalRefresh; either way the CountData result is
        // mapped to its plain count.
        return (force ? proxy.withForceRefresh(call) : proxy.withNormalRefresh(call))
                .compose(Result.mapData(CountData::getCount));
    }

    /** The own notifications, page by page. */
    @Override
    public PartialList<Notification> observeNotifications() {
        return notifications;
    }

    @Override
    public void subscribeNotifications(Action1<PartialList2<Notification>> listener) {
        notifications.addListener(listener);
    }

    /** Unread (NEW) notifications on the backend. */
    @Override
    public Observable<Result<Integer>> observeUnreadCount() {
        return loadUnreadCount(false);
    }

    /** Reloads the unread count; completes after the fresh one. */
    @Override
    public Observable<?> observeInbox() {
        // takeUntil passes every result up to and including the first fresh one, then completes;
        // for example a cached count followed by a fresh count yields two items and ends.
        return loadUnreadCount(true).takeUntil(Result::getFresh);
    }

    /** Marks every notification seen, then reloads the unread count. */
    @Override
    public Observable<?> observeNotificationBadge() {
        // The unread count is reloaded only after the backend answers the mark-all request.
        return api.resolveNotification(NotificationIdsRequest.allNotifications())
                .concatMap(o -> observeInbox());
    }

    @Override
    public Observable<?> observeState() {
        return observeInbox();
    }

    @Override
    public void markNotificationRead(String id) {
        // Started through start, so a failed request is only logged, and on success the unread
        // count is reloaded.
        start(api.resolveNotification(new NotificationIdsRequest(Collections.singletonList(id)))
                .concatMap(o -> observeInbox()));
    }

    @Override
    public void dismissNotification(String id) {
        // The local copy goes first, so the cache loses it even if the backend call fails.
        cache.deleteById(id);
        markNotificationRead(id);
    }

    /** Marks the notification handled (an answer given, or read) in the store, the cache and the backend. */
    @Override
    public void showNotification(Notification notification, boolean handled) {
        // The flag is set before saving so the cached copy carries it.
        notification.setHandled(handled);
        cache.saveNotification(notification);
        inAppStore.dismissNotification(notification.getId());
        markNotificationRead(notification.getId());
    }

    /** Source ids of the players who cancelled their request to join the session with this id. */
    @Override
    public Observable<String> observeNotificationText(String id) {
        // id must not be null, since it is compared with equals. Only pushes that arrive while
        // subscribed are seen; each must be CANCEL_JOIN with Session data for this session and a
        // known source.
        return arrivals.filter(n -> n.getAction() != null
                        && n.getAction().getType() == NotificationAction.Type.CANCEL_JOIN
                        && n.getAction().getData() instanceof app.notification.data.Session
                        && id.equals(((app.notification.data.Session) n.getAction().getData()).getSession())
                        && n.getSource() != null)
                .map(n -> n.getSource().getId());
    }

    /** A data push: its type and JSON go to the group notifications. */
    @Override
    public void sendNotification(String type, String data) {
        // This service is passed along as the callback the group notifications report to.
        groupNotifications.requestPermission(type, data, this);
    }

    /**
     * A social push: stored data is updated and the notification kept; unless a screen shows it in
     * the app, the group notifications take their types and any other is shown by the system.
     */
    @Override
    public void addNotification(Notification notification) {
        // These four steps run for every push, including ones with no action, before any decision
        // about the tray.
        processor.handleNotification(notification);
        cache.saveNotification(notification);
        arrivals.onNext(notification);
        start(observeInbox());
        NotificationAction action = notification.getAction();
        // A push with no action or type, or one an in-app screen takes over, gets no system
        // notification.
        if (action == null || action.getType() == null || inAppStore.handleNotification(notification)) {
            return;
        }
        Map<NotificationAction.Type, Collection<Notification>> byType = new EnumMap<>(NotificationAction.Type.class);
        byType.put(action.getType(), Collections.singletonList(notification));
        groupNotifications.showNotifications(byType, this);
        // byType held one entry, so an empty map means showNotifications removed it to show this
        // type itself.
        if (byType.isEmpty()) {
            return;
        }
        // Types that textFor does not map get no system notification.
        int text = textFor(action.getType());
        if (text == 0) {
            return;
        }
        NotificationActor source = notification.getSource();
        // Without a source the person's name is formatted as an empty string.
        String name = source == null ? "" : source.getTitle();
        // Each text names the person as {0}; a comment's or mention's text holds the comment as {1}.
        boolean quoted = action.getType() == NotificationAction.Type.COMMENT || action.getType() == NotificationAction.Type.MENTION;
        // For COMMENT and MENTION the action data is read as CommentAndLinks; every other type
        // fills {1} with an empty string.
        CommentAndLinks comment = quoted ? (CommentAndLinks) action.getData() : null;
        String body = MessageFormat.format(context.getString(text), name,
                comment == null || comment.getComment() == null ? "" : comment.getComment().getContent());
        showNotificationWithActions(notification, action.getType().name(),
                extras -> {
                    Intent intent = MainActivity.createBaseIntent(context);
                    extras.call(intent);
                    // The request code is the type's int value, so each type keeps one
                    // PendingIntent, and FLAG_UPDATE_CURRENT gives it the latest notification's
                    // extras.
                    return PendingIntent.getActivity(context, action.getType().getIntValue(), intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                },
                (extras, id, externalId) -> buttonsFor(notification, extras),
                context.getString(R.string.app_name), body);
    }

    /** Accept and Deny for a friend request (answered by FriendRequestAnswerService); no buttons for others. */
    private List<NotificationButton> buttonsFor(Notification notification, Action1<Intent> extras) {
        // The type is not null here, since addNotification returns earlier for a missing type.
        NotificationAction action = notification.getAction();
        if (action.getType() != NotificationAction.Type.FRIEND_REQUEST || !(action.getData() instanceof FriendRequestData)
                || notification.getSource() == null) {
            // Anything but a friend request that has FriendRequestData and a source gets no
            // buttons.
            return Collections.emptyList();
        }
        String requestId = ((FriendRequestData) action.getData()).getFriendRequestId();
        String userId = notification.getSource().getId();
        // Both buttons carry the same request and user ids and differ only in the accept flag,
        // true for button 0 and false for button 1.
        return Arrays.asList(
                new NotificationButton(0, context.getString(R.string.notification_shared_play_action_accept),
                        navigator.createChatIntent(extras, true, requestId, userId)),
                new NotificationButton(1, context.getString(R.string.notification_shared_play_action_decline),
                        navigator.createChatIntent(extras, false, requestId, userId)));
    }

    /**
     * Returns 0 for any type it does not list, which callers treat as no text.
     */
    private static int textFor(NotificationAction.Type type) {
        switch (type) {
            case LIKE: return R.string.notification_list_item_text_like;
            case COMMENT: return R.string.notification_list_item_text_comment;
            case MENTION: return R.string.notification_list_item_text_mention;
            case FOLLOWER: return R.string.notification_list_item_text_added_follow;
            case REQUEST_JOIN: return R.string.notification_list_item_text_invite_to_game;
            case INVITATIONS_RECEIVED: return R.string.notification_invitations_granted;
            case FRIEND_REQUEST: return R.string.notification_new_friend_request_single;
            case FRIEND_REQUEST_DENY: return R.string.notification_denied_friend_single;
            case FRIEND_NEW: return R.string.notification_new_friend_single;
            default: return 0;
        }
    }

    /**
     * Shows the notification under its type; both factories get the action that puts the extras
     * which clear it again (BaseActivity.clearNotificationsFromIntent).
     */
    @Override
    public void showNotificationWithActions(Notification notification, String analyticsName,
                                            Func1<Action1<Intent>, PendingIntent> intentFactory,
                                            Func3<Action1<Intent>, Integer, String, List<NotificationButton>> buttonsFactory,
                                            String title, String body) {
        // The action and its type must not be null, because the type gives both the display id and
        // the tag.
        NotificationAction.Type type = notification.getAction().getType();
        int displayId = type.getIntValue();
        // The display id is saved with the notification so the cached copy knows which tray entry
        // shows it.
        notification.setDisplayId(displayId);
        cache.saveNotification(notification);
        Action1<Intent> extras = intent -> BaseActivity.putClearNotificationsExtras(intent, displayId,
                notification.getId(), analyticsName, notification.getAnalytics());
        String tag = type.name();
        int number;
        // Reading and writing under one lock keeps concurrent arrivals from losing a count; two
        // likes in a row give numbers 1 and 2.
        synchronized (counts) {
            number = getCountFor(tag) + 1;
            counts.put(tag, number);
        }
        // No subtext is set, and the content is built as dismissible, so it will auto-cancel and
        // not be ongoing.
        NotificationContent content = new NotificationContent(title, body, null, intentFactory.call(extras),
                R.drawable.hatch_emblem_v3_bnw_notification, tag, number,
                buttonsFactory.call(extras, displayId, notification.getId()), notification.getAnalytics(), true);
        NotificationActor source = notification.getSource();
        String imageUrl = source == null || source.getImage() == null ? null : source.getImage().getUrl();
        // Posting moves to the main scheduler and is tied to the lifecycle delegate.
        delegate.attachObservable(Observable.just(content).observeOn(schedulers.getMainScheduler()), c -> {
            // Without a picture the notification is shown at once.
            if (imageUrl == null) {
                bindListener(c);
                return;
            }
            BitmapLoadCallback load = new BitmapLoadCallback(this, c);
            pendingLoads.add(load);
            // The system's large icon width is used for both sides, so the picture is loaded as a
            // square.
            int size = context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
            imageLoader.buildRequest(context, size, size, Uri.parse(imageUrl), IImageLoadService.Mode.FIT_CENTER, null)
                    .into(load);
        });
    }

    /** Shows the content without a picture. */
    @Override
    public void bindListener(NotificationContent content) {
        showNotificationOn(this, content, null);
    }

    public static void showNotificationOn(NotificationService owner, NotificationContent content, Bitmap bitmap) {
        // The pending load for this content is dropped whether it ends with a picture or without
        // one; entries are matched by instance.
        owner.pendingLoads.removeIf(load -> load.content == content);
        Context context = owner.context;
        // Android 8 and later needs a channel; creating it again with the same id keeps the user's
        // settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, context.getString(R.string.menu_notifications), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The tag must be a NotificationAction.Type name, or valueOf throws;
        // showNotificationWithActions always sets it so, and this gives back the same display id.
        int displayId = NotificationAction.Type.valueOf(content.getTag()).getIntValue();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(content.getIconRes())
                .setContentTitle(content.getTitle())
                .setContentText(content.getText())
                .setSubText(content.getSubText())
                .setLargeIcon(bitmap)
                .setNumber(content.getNumber())
                .setContentIntent(content.getContentIntent())
                .setAutoCancel(content.isDismissible())
                .setOngoing(!content.isDismissible())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content.getText()))
                .setDeleteIntent(PendingIntent.getService(context, displayId,
                        NotificationDeletedReceiver.createIntent(context, displayId, null, content.getTag(), content.getImage()),
                        PendingIntent.FLAG_UPDATE_CURRENT));
        // Buttons may be null as well as empty.
        if (content.getButtons() != null) {
            for (NotificationButton button : content.getButtons()) {
                builder.addAction(0, button.getLabel(), button.getIntent());
            }
        }
        // Posting under the type's display id replaces an earlier tray entry of that type.
        NotificationManagerCompat.from(context).notify(displayId, builder.build());
    }

    /** How many notifications the system notification with this tag stands for. */
    @Override
    public int getCountFor(String tag) {
        // An unknown tag counts as 0.
        synchronized (counts) {
            Integer count = counts.get(tag);
            return count == null ? 0 : count;
        }
    }

    /**
     * Clears the system notification with this display id, once opened (deleted false) or swiped
     * away (deleted true): the inbox item is marked handled, read when opened, and the event logged.
     */
    @Override
    public void scheduleNotification(int displayId, String externalId, boolean deleted, String event, NotificationAnalytics data) {
        NotificationManagerCompat.from(context).cancel(displayId);
        // A display id that maps to no type leaves counts untouched.
        NotificationAction.Type type = NotificationAction.Type.from(displayId);
        if (type != null) {
            synchronized (counts) {
                // The count restarts, so the next notification of this type shows 1.
                counts.remove(type.name());
            }
        }
        // Without an external id the cache and backend are not touched.
        Notification notification = externalId == null ? null : cache.getNotification(externalId);
        if (notification != null) {
            notification.setHandled(true);
            cache.saveNotification(notification);
        }
        // A swiped-away notification is marked handled locally but not read on the backend.
        if (externalId != null && !deleted) {
            markNotificationRead(externalId);
        }
        // The campaign metric is logged only for a notification that carries its campaign (utm).
        if (event != null && data != null && data.getUtm() != null) {
            analytics.logMetric(event, data.getUtm(),
                    Collections.singletonMap("action", deleted ? "dismissed" : "opened"));
        }
    }

    @Override
    public void handleIntentResult(Intent intent, int code) {
        // The result code is not used; only the intent goes to the group notifications.
        groupNotifications.handleIntent(intent);
    }

    /** The unread count is reloaded whenever the socket (re)connects. */
    @Override
    public void onResult(ConnectionState connectionState) {
        // Every connected emission starts a fresh unread-count reload, for as long as the
        // delegate's lifecycle keeps the subscription.
        delegate.attachObservable(connectionState.observeConnected(), o -> start(observeInbox()));
    }

    /** A new push token: the kept notifications and counts are dropped. */
    @Override
    public void reset() {
        // Both the stored notifications and the per-type counts are dropped, so numbering starts
        // again from 1.
        cache.clearAll();
        synchronized (counts) {
            counts.clear();
        }
    }

    /** A new push token: this device is registered with it for pushes on the backend. */
    @Override
    public void registerToken(Context context, String token) {
        // The device is identified by its ANDROID_ID, read through the passed context, and sent
        // with the token, model and manufacturer; a failure is only logged.
        start(api.registerDevice(new NotificationRegisterRequest(Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID), token, Build.MODEL, Build.MANUFACTURER)));
    }

    @Override
    public void setUserDataService(IUserDataService userDataService) {
        this.userDataService = userDataService;
    }
}
