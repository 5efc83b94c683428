/*
 * Holds the Sdk, the conversation storage and two further objects, and posts system notifications
 * for conversations. notifyIssue builds one notification that shows the count, using the "support"
 * channel on Android 8 and later. close hands this instance back to the Sdk.
 */
package app.helpshift.sdk.support.inbox;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import app.helpshift.sdk.Sdk;
import app.helpshift.sdk.common.platform.ConversationStorage;
import app.helpshift.sdk.support.model.Issue;

/**
 * The SDK's conversations, settings and push counters, and the notifications for new replies.
 */
public class DataStore {

    public static final String CHANNEL_ID = "support";

    public final Sdk sdk;
    public final ConversationStorage storage;
    public final Object platform;
    public final Object notificationStore;

    public DataStore(Sdk sdk, ConversationStorage storage, Object platform, Object notificationStore) {
        this.sdk = sdk;
        this.storage = storage;
        this.platform = platform;
        this.notificationStore = notificationStore;
    }

    public boolean canNotify(Issue issue) {
        // Depends only on whether the user allows this app's notifications at all.
        return NotificationManagerCompat.from(sdk.context).areNotificationsEnabled();
    }

    public void notifyIssue(Long localId, String publishId, int count, String title) {
        NotificationManager manager = (NotificationManager) sdk.context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 a notification needs a channel, so this runs on every call. Creating
            // a channel whose id already exists updates that channel rather than adding a second
            // one, and the title of this call becomes the channel's name.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(sdk.context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(sdk.context);
        }
        // The app's own icon serves as the small icon. The count is shown both as text and as the
        // badge number, and tapping the notification dismisses it.
        builder.setSmallIcon(sdk.context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(String.valueOf(count))
                .setNumber(count)
                .setAutoCancel(true);
        // The tag and id together identify the notification, so a later call with the same publish
        // id and local id replaces it instead of adding another. A null local id uses id 0.
        manager.notify(publishId, localId == null ? 0 : localId.intValue(), builder.build());
    }

    /** Lets the next getDataStore() read the saved values afresh. */
    public void close() {
        sdk.closeDataStore(this);
    }
}
