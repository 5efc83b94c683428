/*
 * Builds a notification inviting the user to play a game with another person. It shows the
 * inviter's name and image, a message with the game's name, and decline and accept buttons. bind
 * stores the notification, responder and navigator that the click handlers later read, so it must
 * run before any click. create and initialize bind the view, call showDirectional(true) and attach
 * it to the given layout.
 */
package app.game.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import java.util.Collections;

import live.hatch.R;
import live.hatch.data.notification.Notification;
import live.hatch.data.notification.NotificationActor;
import live.hatch.view.component.notification.DoubleButtonNotification;
import live.hatch.view.component.notification.TitleAndTextNotification;

import app.model.FileReference;
import app.presenter.ContentNavigator;
import app.presenter.NotificationSink;
import app.audio.aac.NotificationSource;
import app.rx.DestructionContext;
import app.util.SpannableUtils;

public class PendingGameInviteNotification extends TitleAndTextNotification {
    public static final String TAG = "PendingGameInvO";

    /**
     * Set by bind and read by the click handlers openTarget, openSource and respond.
     */
    public Notification notification;
    public NotificationSink responder;
    public ContentNavigator actions;

    public PendingGameInviteNotification(Context context) {
        super(context);
    }

    public PendingGameInviteNotification(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PendingGameInviteNotification(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PendingGameInviteNotification(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bind(Notification notification, NotificationSink responder, NotificationSource source, ContentNavigator actionSink) {
        this.notification = notification;
        this.responder = responder;
        this.actions = actionSink;

        Context context = getContext();
        String notificationTitle = context.getString(R.string.notification_shared_play_title);

        NotificationActor sourceActor = notification.getSource();
        // A missing source actor leaves both the name and the image null instead of failing.
        String sourceName = sourceActor == null ? null : sourceActor.getTitle();
        FileReference sourceImage = sourceActor == null ? null : sourceActor.getImage();

        NotificationActor targetActor = notification.getTarget();
        String targetTitle = targetActor == null ? null : targetActor.getTitle();
        // Falls back to the literal "[game]" when the target or its title is missing.
        String targetItemName = targetTitle == null ? "[game]" : targetTitle;

        String messageTemplate = context.getString(R.string.notification_shared_play_message);
        FileReference targetImage = targetActor == null ? null : targetActor.getImage();

        // The message fills the template through SpannableUtils.format with one span built from
        // the game name, whose action is openTarget. Decline and accept call respond with false
        // and true, and openSource is the action passed for the source.
        showWithTitle(notificationTitle, sourceImage, sourceName,
                SpannableUtils.format(messageTemplate, null,
                        Collections.singletonList(new SpannableUtils.SpanBuilder(targetItemName,
                                Collections::emptyList,
                                this::openTarget))),
                new DoubleButtonNotification.ButtonAction(R.drawable.ic_decline,
                        context.getString(R.string.notification_shared_play_action_decline),
                        () -> respond(false)),
                new DoubleButtonNotification.ButtonAction(R.drawable.ic_accept,
                        context.getString(R.string.notification_shared_play_action_accept),
                        () -> respond(true)),
                targetImage,
                this::openSource,
                null);
    }

    /**
     * Creates the view with the layout's context and runs the same setup as initialize, for
     * callers that have no existing view.
     */
    public static PendingGameInviteNotification create(DestructionContext destructionContext, RelativeLayout collection, Notification notification, NotificationSink responder, NotificationSource source, ContentNavigator actions) {
        PendingGameInviteNotification created = new PendingGameInviteNotification(collection.getContext());

        initialize(destructionContext, collection, notification, responder, source, actions, created);

        return created;
    }

    /**
     * Binds first, so content and fields are set before showDirectional and attachWithRule run;
     * the destruction context is passed on to attachWithRule.
     */
    public static void initialize(DestructionContext destructionContext, RelativeLayout collection, Notification notification, NotificationSink responder, NotificationSource source, ContentNavigator actions, PendingGameInviteNotification view) {
        view.bind(notification, responder, source, actions);
        view.showDirectional(true);
        view.attachWithRule(destructionContext, collection, 10);
    }

    private void openTarget() {
        NotificationActor target = notification.getTarget();

        // Without a target id there is nothing to open, so only an error is logged.
        if (target == null || target.getId() == null) {
            Log.e(TAG, "No notification target");

            return;
        }

        // Opens the game item with its id and title, passing null as the second argument.
        actions.openItem(target.getId(), null, target.getTitle());
    }

    private void openSource() {
        NotificationActor source = notification.getSource();

        // Same guard as openTarget, applied to the inviter.
        if (source == null || source.getId() == null) {
            Log.e(TAG, "No notification source");

            return;
        }

        // Opens the inviter's profile, passing null and 0 as the other two arguments.
        actions.openProfile(source.getId(), null, 0);
    }

    private void respond(boolean accepted) {
        // Passes the user's choice to the sink with the notification: true for accept, false for
        // decline.
        responder.showNotification(notification, accepted);
    }
}
