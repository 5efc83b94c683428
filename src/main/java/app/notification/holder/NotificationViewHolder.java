/*
 * Binds one notification row in a list. bind stores the notification, highlights the row when it
 * is newer than the last-seen time and clears old controls. It then subscribes, through a serial
 * subscription, to a profile: the source actor with its relationship looked up, or the connections
 * stream for invitation rows. Each emitted profile runs bindPersonAction, which picks the avatar,
 * relationship status and buttons by action type. bindNameView and onPersonClicked are overrides
 * of the person row; they read the stored notification field to build the sentence and route taps,
 * so bind must set that field first.
 */
package app.notification.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;

import live.hatch.R;
import live.hatch.data.notification.Notification;
import live.hatch.data.notification.NotificationAction;
import live.hatch.data.notification.NotificationActor;
import live.hatch.data.user.RelationshipStatus;
import live.hatch.view.ThemeType;
import live.hatch.view.component.ExtendedTextView;
import live.hatch.view.control.AcceptRejectView;
import live.hatch.view.people.PersonViewHolder;

import org.threeten.bp.ZonedDateTime;

import app.model.FileReference;
import app.notification.data.CommentAndLinks;
import app.notification.data.FriendRequestData;
import app.notification.data.InvitationCounts;
import app.linking.token.UserProfile;
import app.presenter.ThemeLoader;
import app.util.SpannableUtils;
import app.core.ui.text.StyledTypefaceSpan;
import app.viewmodel.PersonStatusViewModel;
import app.contacts.ui.NotificationsViewModel;

import rx.Observable;
import rx.functions.Action0;
import rx.subscriptions.SerialSubscription;

public class NotificationViewHolder extends PersonViewHolder {

    public static final String TAG = "NotificationViewHolder";

    /**
     * Every lookup, tracking call and read-state change made by this row goes through this view
     * model.
     */
    public final NotificationsViewModel actionHandler;
    /**
     * Setting a new subscription unsubscribes the previous one, so a recycled row stops receiving
     * the profile for the notification it showed before.
     */
    public final SerialSubscription subscription = new SerialSubscription();
    /**
     * Assigned in bind; while it is null, bindNameView and onPersonClicked only log.
     */
    public Notification notification = null;

    public NotificationViewHolder(LayoutInflater inflater,
                                  ViewGroup parent,
                                  PersonStatusViewModel<Integer> statusViewModel,
                                  NotificationsViewModel actionHandler) {
        super(inflater, parent, statusViewModel, null);
        this.actionHandler = actionHandler;
        itemView.setBackgroundResource(R.drawable.notification_list_bg);
    }

    /**
     * Returns an observable of the notification source.
     */
    private Observable<UserProfile> fetchActorPerson(Notification notification) {
        // Builds a profile from the source actor's id, title and image, starting as HAS_ACCOUNT,
        // and asks the view model to resolve its real relationship.
        NotificationActor actor = notification.getSource();
        // A source without an id hides the whole row and returns null, which tells bind not to
        // subscribe.
        if (actor == null || actor.getId() == null) {
            Log.e(TAG, "No notification data");
            itemView.setVisibility(View.GONE);
            return null;
        }
        // A recycled row may have been hidden by an earlier notification, so it is made visible
        // again here.
        itemView.setVisibility(View.VISIBLE);
        String actorId = actor.getId();
        UserProfile person = new UserProfile();
        person.setId(actorId);
        person.setNick(actor.getTitle());
        person.setImage(actor.getImage());
        person.applyRelationshipStatus(RelationshipStatus.HAS_ACCOUNT, false);
        return actionHandler.fetchRelationship(person);
    }

    /**
     * Builds the click action for the target's name, or null when there is no target.
     */
    private Action0 createActorClickAction(Notification notification) {
        NotificationActor actor = notification.getTarget();
        // The lambda captures the target actor, so a tap tracks that actor's id and title even
        // after the row is bound to another notification.
        return actor == null || actor.getId() == null
             ? null
             : () -> actionHandler.trackEvent(actor.getId(), actor.getTitle());
    }

    /**
     * Reads the target's image, not the source's. It returns null when the target, its image or
     * the image URL is missing, and the avatar then falls back to whatever bindPersonHidingProcess
     * shows.
     */
    public static Uri getActorAvatarUri(Notification notification) {
        NotificationActor source = notification.getTarget();

        if (source != null) {
            FileReference fileReference = source.getImage();

            if (fileReference != null && fileReference.getUrl() != null) {
                return Uri.parse(fileReference.getUrl());
            }
        }
        return null;
    }

    /**
     * A "?" placeholder keeps the sentence readable when the actor or its title is null.
     */
    public static String getActorName(NotificationActor actor) {
        return actor == null || actor.getTitle() == null
             ? "?"
             : actor.getTitle();
    }

    @Override
    public void bindNameView(UserProfile sourcePerson) {
        // Each guard below logs and leaves the name view as it was, so a bad notification keeps
        // the text from the row's previous binding.
        if (sourcePerson == null) {
            Log.e(TAG, "No person");
        } else if (notification == null || notification.getAction() == null) {
            Log.e(TAG, "No notification");
        } else {
            NotificationAction action = notification.getAction();

            if (action.getType() == null) {
                Log.e(TAG, "No notification type");
                return;
            }
            String actorName = null;
            String nameContent = null;

            NotificationActor actor = notification.getTarget();
            // Join requests and rejections keep this text and fill in the actor's name.
            int textResId = R.string.notification_list_item_text_invite_to_game;
            Context context = itemView.getContext();

            Action0 removeButton = null;
            List removeSpan = null;

            // The switch chooses a string resource and can also set nameContent directly. A case
            // that sets nameContent skips the resource lookup after the switch.
            switch (action.getType()) {
                case LIKE:
                    textResId = R.string.notification_list_item_text_like;
                    break;

                case MENTION:
                case COMMENT:
                    textResId = action.getType() == NotificationAction.Type.MENTION
                              ? R.string.notification_list_item_text_mention
                              : R.string.notification_list_item_text_comment;

                    // When comment data is present, the theme builder turns the format string and
                    // the data into a ready label plus link spans. Without data, the plain
                    // resource text is used instead.
                    CommentAndLinks data = (CommentAndLinks) action.getData();
                    if (data != null) {
                        String formatString = context.getString(textResId);
                        ThemeLoader.ThemeRequest themeRequest = actionHandler.getPreferences()
                                                                             .buildTheme(formatString,
                                                                                         Collections.emptyList(),
                                                                                         data,
                                                                                         ThemeType.DARK);

                        nameContent = themeRequest.getLabel();
                        removeSpan = themeRequest.getItems();
                    }

                    break;

                case FOLLOWER:
                    // The text depends on the relationship resolved for the source: FRIEND gives
                    // the "added friend" text, and every other status gives the "added follow"
                    // text.
                    textResId = sourcePerson.resolveRelationshipStatus() == RelationshipStatus.FRIEND
                              ? R.string.notification_list_item_text_added_friend
                              : R.string.notification_list_item_text_added_follow;
                    break;

                case REQUEST_JOIN:
                    actorName = getActorName(actor);
                    removeButton = createActorClickAction(notification);
                    break;

                // No text is set for this type, so the row keeps its previous name text.
                case CANCEL_JOIN:
                    Log.e(TAG, "Cancel joins should not reach here");
                    return;

                case REJECT_JOIN:
                    actorName = getActorName(actor);
                    removeButton = createActorClickAction(notification);
                    break;

                case INVITATIONS_RECEIVED:
                    // The counts are only checked for null. The shown text is a fixed string, and
                    // textResId is zeroed because nameContent is already set and the lookup below
                    // is skipped.
                    InvitationCounts invitationCounts = (InvitationCounts) action.getData();
                    if (invitationCounts == null) {
                        Log.e(TAG, "No invitations granted data");
                        return;
                    }

                    nameContent = context.getString(R.string.notification_invitations_granted);
                    textResId = 0;
                    break;

                case FRIEND_REQUEST:
                    textResId = R.string.notification_new_friend_request_single;
                    break;

                case FRIEND_REQUEST_DENY:
                    textResId = R.string.notification_denied_friend_single;
                    break;

                case FRIEND_NEW:
                    textResId = R.string.notification_new_friend_single;
                    break;

                default:
                    Log.e(TAG, "Unknown notification type: " + action.getType());
                    return;
            }

            // Reached for every type that did not build its own text, using the resource chosen
            // above.
            if (nameContent == null) {
                nameContent = context.getString(textResId);
            }

            Typeface regular = ExtendedTextView.FontHelper.loadTypeface("Nexa", null, context);
            Typeface bold    = ExtendedTextView.FontHelper.loadTypeface("Nexa", "Bold", context);

            // actorName is only set for REQUEST_JOIN and REJECT_JOIN. With a click action, the
            // name becomes a separate bold, clickable span. Without one, MessageFormat fills
            // argument 0 with the literal "{0}" and argument 1 with the name; for example, "{0}
            // asks to join {1}" with "Sam" becomes "{0} asks to join Sam".
            if (actorName != null) {
                if (removeButton == null) {
                    nameContent = MessageFormat.format(nameContent, "{0}", actorName);
                } else {
                    // The span factory builds a new bold span in the name view's default color
                    // each time it is called.
                    Typeface boldOne = ExtendedTextView.FontHelper.loadTypeface("Nexa", "Bold", context);
                    removeSpan = Collections.singletonList(((SpannableUtils.SpanBuilder) null).create(actorName,
                                                                                  () -> new StyledTypefaceSpan(boldOne, getNameView().getDefaultTextColor()),
                                                                                  removeButton));
                }
            }

            // The source profile fills the pattern with regular and bold fonts, and tapping it
            // calls notifyClicked. removeSpan carries any extra spans, either the comment links or
            // the clickable actor name.
            getNameView().setFormattedText(nameContent,
                                  sourcePerson,
                                  regular,
                                  bold,
                                  null,
                                  () -> notifyClicked(sourcePerson),
                                  removeSpan);
        }
    }

    @Override
    public void onPersonClicked(UserProfile sourcePerson) {
        // Routes a tap on the row's person according to the notification type. Types not listed in
        // the switch ignore the tap.
        if (notification == null || notification.getAction() == null) {
            Log.e(TAG, "No notification");
        } else {
            NotificationAction action = notification.getAction();

            if (action.getType() == null) {
                Log.e(TAG, "No notification type");
                return;
            }

            NotificationActor actor = notification.getTarget();
            String actorId = actor == null ? null : actor.getId();

            NotificationAction.Type type = action.getType();
            // These types act on the target id. If it is missing, the tap is dropped, so the cases
            // below never see a null actorId. For REJECT_JOIN a non-null id also means actor is
            // non-null.
            boolean needsTarget = type == NotificationAction.Type.LIKE
                    || type == NotificationAction.Type.COMMENT
                    || type == NotificationAction.Type.MENTION
                    || type == NotificationAction.Type.REJECT_JOIN;
            if (needsTarget && actorId == null) {
                Log.e(TAG, "No notification target");
                return;
            }

            switch (type) {
                case LIKE:
                    actionHandler.logNotificationTap(actorId);
                    break;

                case COMMENT:
                case MENTION:
                    actionHandler.logAction(actorId);
                    break;

                case FOLLOWER:
                    notifyClicked(sourcePerson);
                    break;

                case REQUEST_JOIN:
                    // A tap on a join request marks it read with true, the same call the accept
                    // button makes.
                    actionHandler.setNotificationRead(notification, true);
                    break;

                case REJECT_JOIN:
                    actionHandler.trackEvent(actorId, actor.getTitle());
                    break;

                case INVITATIONS_RECEIVED:
                    actionHandler.markNotificationsSeen();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Runs once for each profile the subscription emits, and again after a friend request is
     * answered, so it must rebuild the state it touches each time.
     */
    private void bindPersonAction(Notification notification,
                                  int position,
                                  UserProfile person) {

        if (person == null) {
            return;
        }

        boolean shouldShowAvatar = false;
        Uri avatarImageUri = null;

        // Controls start hidden each run; only REQUEST_JOIN shows them again below.
        hideControls();

        NotificationAction action = notification.getAction();
        if (action != null && action.getType() != null) {

            switch (action.getType()) {

                case FOLLOWER:
                    // A follower with no known relationship is shown as following you. Stronger
                    // statuses such as FRIEND are left as they are.
                    if (person.resolveRelationshipStatus() == RelationshipStatus.NONE
                            || person.resolveRelationshipStatus() == RelationshipStatus.HAS_ACCOUNT) {
                        person.setRelationshipStatus(RelationshipStatus.FOLLOWED_BY);
                    }
                    break;

                case FRIEND_NEW:
                    // "... is now your friend": a request this device sent them must not read
                    // "Friend requested".
                    person.setRelationshipStatus(RelationshipStatus.FRIEND);
                    break;

                case LIKE:
                case COMMENT:
                case MENTION:
                case REJECT_JOIN:
                    // These rows show the target's image as the avatar in place of the source's.
                    shouldShowAvatar = true;
                    avatarImageUri = getActorAvatarUri(notification);
                    break;

                case REQUEST_JOIN:
                    // Show accept / reject
                    shouldShowAvatar = true;
                    // The avatar is forced on even though no URI is chosen for it.
                    showAcceptRejectControls(notification);
                    break;

                default:
                    // N/A
                    break;
            }
        }

        // Now drive the actual view configuration.
        bindPersonHidingProcess(person,
                                position,
                                shouldShowAvatar || avatarImageUri != null,
                                avatarImageUri);

        // Accept and block buttons appear only for an unhandled friend request with
        // FriendRequestData and a source. Every other case clears the status area.
        if (action != null
                && action.getType() == NotificationAction.Type.FRIEND_REQUEST
                && action.getData() instanceof FriendRequestData
                && notification.getSource() != null
                && !notification.isHandled()) {

            String requestId = ((FriendRequestData) action.getData()).getFriendRequestId();
            String userId = notification.getSource().getId();
            // An answered request is handled: the row is bound again without the buttons.
            setStatusActions(
                    () -> answer(() -> actionHandler.sendRequest(requestId, userId), notification, position, person),
                    () -> answer(() -> actionHandler.blockUser(requestId), notification, position, person));
        } else {
            resetStatus();
        }

        // A tap on the image opens the profile through the same notifyClicked path as the name.
        setImageClickAction(() -> notifyClicked(person));
    }

    /**
     * The order matters: send the answer, mark the notification handled, then rebind, so that the
     * check in bindPersonAction now fails and the buttons are replaced by resetStatus.
     */
    private void answer(Action0 answer, Notification notification, int position, UserProfile person) {
        answer.call();
        notification.setHandled(true);
        bindPersonAction(notification, position, person);
    }

    private void hideControls() {
        controlsHolder.setVisibility(View.GONE);
    }

    /**
     * Accept calls setNotificationRead with true and reject calls it with false, on the
     * notification captured here.
     */
    private void showAcceptRejectControls(Notification notification) {
        // For join requests, show accept and reject controls
        controlsHolder.setVisibility(View.VISIBLE);

        final AcceptRejectView acceptRejectView = new AcceptRejectView(itemView.getContext());

        acceptRejectView.setClickActions(
                () -> actionHandler.setNotificationRead(notification, true),
                () -> actionHandler.setNotificationRead(notification, false));

        acceptRejectView.setTheme(ThemeType.LIGHT);
        controlsHolder.addView(acceptRejectView);
    }

    /**
     * Highlights the row when the notification was created after lastSeenAt; for example, created
     * at 10:05 and last seen at 10:00 gives an activated row. If either time is null, the row is
     * not activated.
     */
    public void bind(Notification notification, ZonedDateTime lastSeenAt, int position) {
        this.notification = notification;
        ZonedDateTime createdAt = notification.getCreatedAt();

        itemView.setActivated(createdAt != null && lastSeenAt != null && lastSeenAt.isBefore(createdAt));

        // The holder is reused, so controls added for a previous notification are removed before
        // anything else is bound.
        controlsHolder.removeAllViews();
        controlsHolder.setVisibility(View.GONE);
        itemView.setVisibility(View.VISIBLE);

        // Only INVITATIONS_RECEIVED uses the connections stream. A null action falls to
        // fetchActorPerson like every other type.
        Observable<UserProfile> personObservable = notification.getAction() == null
                || notification.getAction().getType() != NotificationAction.Type.INVITATIONS_RECEIVED
                ? fetchActorPerson(notification)
                : actionHandler.observeConnections();

        // A null observable means fetchActorPerson already hid the row, so there is nothing to
        // subscribe to.
        if (personObservable == null) {
            return;
        }

        // The presenter delivers each profile to bindPersonAction with the position and
        // notification captured here, not the mutable field.
        subscription.set(presenter.subscribeObservableAction(personObservable,
                                                       person -> bindPersonAction(notification, position, person)));
    }

}
