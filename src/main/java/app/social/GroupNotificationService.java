/*
 * Routes group-related notifications from three sources. In bindScreen these are socket events:
 * invites, cancellations, removed profiles and multiplayer-open advertisements. requestPermission
 * handles push payloads given as key and JSON, and showNotifications handles batches grouped by
 * action type. Invitations go to the InvitationTracker under the invitation's id, and
 * cancellations dismiss by that id. Multiplayer-open advertisements are rate-limited with two
 * SharedPreferences entries. Intents are passed to a GroupInvitationHandler that is built on first
 * use.
 */
package app.social;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import live.hatch.activity.MainActivity;
import live.hatch.backgroundservice.multiplayer.AnswerGroupInvitationReceiver;
import live.hatch.data.gamesession.LobbyState;
import live.hatch.data.notification.Notification;
import live.hatch.data.notification.NotificationAction;
import live.hatch.data.notification.NotificationActor;

import app.invitation.GroupInvitationHandler;
import app.multiplayer.group.GameModeReference;
import app.multiplayer.group.GroupActionData;
import app.multiplayer.group.GroupInvitationReference;
import app.multiplayer.group.GroupReference;
import app.multiplayer.group.GroupReferenceAndInvite;
import app.multiplayer.group.ProfileGroupReference;
import app.rx.LazyValue;
import app.presenter.AccountService;
import app.presenter.ConnectionState;
import app.presenter.EnabledCheck;
import app.presenter.InvitationTracker;
import app.presenter.JsonProvider;
import app.presenter.LobbyStateSource;
import app.presenter.NotificationController;
import app.presenter.NotificationPresenter;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.audio.aac.DelegatingLifecycle;
import app.socket.TypedEvent;
import app.util.DeviceInfo;
import app.util.RxUtils;

import rx.Observable;
import rx.functions.Action2;

public class GroupNotificationService extends DelegatingLifecycle implements NotificationController {
    public static final String TAG = "GroupNotificationS";
    public static final String NEXT_INVITATION_ID_KEY = "next-group-invitation-notification-id";
    public static final String NEXT_REFUSED_ID_KEY = "next-group-invitation-refused-notification-id";
    public static final String PREFS_NAME = "group-notifications";
    public static final String LAST_ADVERTISEMENT_TIMESTAMP_KEY = "last-match-advertisement-timestamp";
    public static final String LAST_ADVERTISEMENT_ACCEPTED_KEY = "last-match-advertisement-accepted";
    /**
     * 10 hours: 10 × 3,600,000 = 36,000,000 ms.
     */
    public static final long ADVERTISEMENT_INTERVAL_MS = 10 * (60 * 60 * 1000L);
    public final Gson gson;
    public final AccountService groupService;

    public final SharedPreferences preferences;

    /**
     * Added to 7800 for each PendingIntent's request code. Every PendingIntent built here
     * therefore gets a different code, and FLAG_UPDATE_CURRENT does not overwrite another intent's
     * extras.
     */
    public final AtomicInteger notificationIdCounter = new AtomicInteger(0);


    public final InvitationTracker notifier;
    public final Context context;
    public final LazyValue<GroupInvitationHandler> lazyHandler;
    public final LobbyStateSource lobbyService;
    public final EnabledCheck kidsModeCheck;

    public GroupNotificationService(Context context, AccountService groupService, JsonProvider jsonProvider, ShellNavigator provider, InvitationTracker notifier, EnabledCheck enabledCheck, LobbyStateSource lobbyService, SchedulerProvider scheduleProvider) {
        this.context = context;
        this.groupService = groupService;
        this.notifier = notifier;
        this.kidsModeCheck = enabledCheck;
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.lobbyService = lobbyService;
        // The handler is built only on the first handleIntent call.
        this.lazyHandler = new LazyValue<>(() -> new GroupInvitationHandler(context, groupService, provider, notifier, scheduleProvider));

        this.gson = jsonProvider.getGson();
    }

    private PendingIntent buildActivityPendingIntent(String groupId, String invitationId, int id) {
        Intent intent = MainActivity.createBaseIntent(context);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        GroupInvitationHandler.putExtras(intent, groupId, invitationId, true, id);
        // SINGLE_TOP is added to the existing flags, so an open MainActivity can receive the
        // intent instead of a new instance being stacked.
        return PendingIntent.getActivity(context, 7800 + notificationIdCounter.getAndIncrement(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns null when there is no action, when the data is not GroupActionData, or
     * when the group reference is missing.
     */
    private String extractActionTarget(Notification nSpec) {
        NotificationAction action = nSpec.getAction();
        String groupId = null;
        // Only the group id is read; the rest of the action data is ignored.
        if (action != null && action.getData() instanceof GroupActionData) {
            GroupActionData data = (GroupActionData) action.getData();
            GroupReference group = data.getGroupReference();
            if (group != null) {
                groupId = group.getId();
            }
        }
        return groupId;
    }

    private String formatText(int pattern, String arg) {
        // The resource string is used as a MessageFormat pattern with arg as {0}, so
        // MessageFormat's quoting rules apply to that resource.
        return MessageFormat.format(context.getString(pattern), arg);
    }

    private PendingIntent buildReceiverPendingIntent(String groupId, String invitationId, int answer) {
        Intent intent = AnswerGroupInvitationReceiver.createIntent(context, groupId, invitationId, false, answer);
        return PendingIntent.getService(context, 7800 + notificationIdCounter.getAndIncrement(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private String formatActorMessage(Notification nSpec, int format) {
        NotificationActor actor = nSpec.getSource();
        // A notification without a source gives null text instead of formatting a null title.
        if (actor == null) {
            Log.e(TAG, "No notification source");
            return null;
        }
        return formatText(format, actor.getTitle());
    }

    private void onInvited(NotificationPresenter notifier, GroupReferenceAndInvite groupInvite) {
        // Kept under the invitation's id, the key a cancellation and the overlay's dismiss use.
        GroupInvitationReference invitation = groupInvite.getInvitation();
        // A missing invitation is passed on with a null key.
        this.notifier.canHandle("client:profile-group:invited", invitation == null ? null : invitation.getId(), groupInvite);
    }

    private void handleInvitationJson(NotificationPresenter notifier, String json) {
        // Gson throws on malformed JSON, and the exception reaches requestPermission's caller.
        onInvited(notifier, gson.fromJson(json, GroupReferenceAndInvite.class));
    }

    private void handleInvitationCancel(NotificationPresenter notifier, GroupReferenceAndInvite groupInvite) {
        GroupInvitationReference invitation = groupInvite.getInvitation();
        // A cancellation missing the invitation or its id is logged and ignored, because dismissal
        // is keyed only by that id.
        if (invitation == null) {
            Log.e(TAG, "Invitation cancellation has no data");
            return;
        }

        String id = invitation.getId();
        if (id == null) {
            Log.e(TAG, "Invitation cancellation has no ID");
            return;
        }

        this.notifier.dismissNotification(id);
    }

    /**
     * Parses the payload as a ProfileGroupReference and hands it to onGroupUpdated.
     */
    private void handleGroupUpdate(String json) {
        ProfileGroupReference group = gson.fromJson(json, ProfileGroupReference.class);
        groupService.onGroupUpdated(group);
    }

    private void onInvitationRejected(Notification nSpec, NotificationPresenter notifier) {
    }

    private void handleInvitationAccepted(Notification nSpec, NotificationPresenter notifier) {
        onNotificationHandled(nSpec);
    }

    private void onNotificationHandled(Notification nSpec) {
    }

    private void handleProfileRemoved(String json) {
        ProfileGroupReference group = gson.fromJson(json, ProfileGroupReference.class);
        groupService.onProfileRemoved(group);
    }

    private void handleMultiplayerOpen(GameModeReference gmr) {
        // Advertisements are never shown on TV devices.
        if (DeviceInfo.isTv(context)) {
            return;
        }

        // 0 means no advertisement has been recorded, so the first one is always allowed. Within
        // the interval, one is shown again only if the accepted flag is set. For example, shown at
        // time t and not accepted: suppressed at t+3h, shown at t+11h.
        long last = preferences.getLong(LAST_ADVERTISEMENT_TIMESTAMP_KEY, 0);
        if (last != 0) {
            long now = System.currentTimeMillis();
            long elapsed = now - last;
            if (elapsed < ADVERTISEMENT_INTERVAL_MS) {
                if (!preferences.getBoolean(LAST_ADVERTISEMENT_ACCEPTED_KEY, false)) {
                    return;
                }
            }
        }

        Observable<LobbyState> lobbyStateObservable = lobbyService.observeLobbyState();
        // Only the first lobby state is read, and the advertisement goes ahead only when it is
        // null. The timestamp and a cleared accepted flag are saved before it is shown.
        delegate.attachObservable(lobbyStateObservable.take(1),
                lobbyState -> {
                    if (lobbyState != null) return;

                    preferences.edit()
                            .putLong(LAST_ADVERTISEMENT_TIMESTAMP_KEY, System.currentTimeMillis())
                            .putBoolean(LAST_ADVERTISEMENT_ACCEPTED_KEY, false)
                            .apply();
                    // Keyed by the parent item id, or the item id when there is no parent.
                    notifier.canHandle("stream:lobby:multiplayer-open", gmr.getParentItemIdOrItemId(), gmr);
                }
        );
    }

    private void bindScreen2(ConnectionState connection, NotificationPresenter notifier) {
        TypedEvent<GroupReferenceAndInvite> event = new TypedEvent<>("client:profile-group:invited", new TypeToken<GroupReferenceAndInvite>() {
        });
        connection.registerEvent(event);
        delegate.attachObservable(connection.observeMessages("client:profile-group:invited", GroupReferenceAndInvite.class),
                c -> {
                    onInvited(notifier, c);
                });

        TypedEvent<GroupReferenceAndInvite> cancelEvent = new TypedEvent<>("client:profile-group:invitation:canceled", new TypeToken<GroupReferenceAndInvite>() {
        });
        connection.registerEvent(cancelEvent);
        delegate.attachObservable(connection.observeMessages("client:profile-group:invitation:canceled", GroupReferenceAndInvite.class),
                c -> {
                    handleInvitationCancel(notifier, c);
                });

        TypedEvent<ProfileGroupReference> updateEvent = new TypedEvent<>("client:profile-group:profile:removed", new TypeToken<ProfileGroupReference>() {
        });
        connection.registerEvent(updateEvent);
        // Removed-profile events go straight to the group service, with no parsing step like
        // handleProfileRemoved's.
        delegate.attachObservable(connection.observeMessages("client:profile-group:profile:removed", ProfileGroupReference.class)
                , groupService::onProfileRemoved);

        TypedEvent<GameModeReference> event2 = new TypedEvent<>("stream:lobby:multiplayer-open", new TypeToken<GameModeReference>() {
        });
        connection.registerEvent(event2);
        delegate.attachObservable(connection.observeMessages("stream:lobby:multiplayer-open", GameModeReference.class),
                c -> handleMultiplayerOpen(c));
    }

    private void handleItemProposal(Notification nSpec, NotificationPresenter notifier) {
        onNotificationHandled(nSpec);
    }

    private void handleInvited(Notification nSpec, NotificationPresenter notifier) {
        onNotificationHandled(nSpec);
    }

    @Override
    public void setNotificationsEnabled(boolean enabled) {
        // Writes the same flag the advertisement check reads, so enabling allows advertisements
        // again inside the 10-hour interval.
        preferences.edit().putBoolean(LAST_ADVERTISEMENT_ACCEPTED_KEY, enabled).apply();
    }

    public static void dispatchByType(Map<NotificationAction.Type, Collection<Notification>> notifications, NotificationPresenter notifier, NotificationAction.Type type,
                                      Action2<Notification, NotificationPresenter> f) {
        // Removes the entry from the caller's map, so types handled here are gone afterwards and
        // other types stay for other controllers; an absent type does nothing.
        Collection<Notification> values = notifications.remove(type);
        if (values == null) {
            return;
        }

        for (Notification nSpec : values) {
            f.call(nSpec, notifier);
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        // The handler may return null; otherwise its work is subscribed to through the lifecycle
        // delegate with a no-op action.
        Observable result = lazyHandler.get().handleIntent(intent);
        if (result != null) {
            delegate.attachObservable(result, RxUtils.noopAction1());
        }
    }

    @Override
    public boolean requestPermission(String key, String json, NotificationPresenter notifier) {
        // Only the invite key reports true. Updated and removed payloads are processed, but false
        // is still returned.
        if ("client:profile-group:invited".equals(key)) {
            handleInvitationJson(notifier, json);
            return true;
        }

        if ("client:profile-group:updated".equals(key)) {
            handleGroupUpdate(json);
        }

        if ("client:profile-group:profile:removed".equals(key)) {
            handleProfileRemoved(json);
        }

        return false;
    }

    @Override
    public void bindScreen(ConnectionState connection, NotificationPresenter notifier) {
        bindScreen2(connection, notifier);
    }

    @Override
    public void showNotifications(Map<NotificationAction.Type, Collection<Notification>> notifications, NotificationPresenter notifier) {
        // Consumes these five action types from the map in this order, each through
        // dispatchByType.
        dispatchByType(notifications, notifier, NotificationAction.Type.PROFILE_GROUP_INVITED, this::handleInvited);
        dispatchByType(notifications, notifier, NotificationAction.Type.PROFILE_GROUP_INVITATION_ACCEPTED, this::handleInvitationAccepted);
        dispatchByType(notifications, notifier, NotificationAction.Type.PROFILE_GROUP_INVITATION_REJECTED, this::onInvitationRejected);
        dispatchByType(notifications, notifier, NotificationAction.Type.PROFILE_GROUP_ITEM_PROPOSAL, this::handleItemProposal);
        dispatchByType(notifications, notifier, NotificationAction.Type.PROFILE_GROUP_LEAVE, this::handleLeave);
    }

    private void handleLeave(Notification nSpec, NotificationPresenter notifier) {
        onNotificationHandled(nSpec);
    }
}
