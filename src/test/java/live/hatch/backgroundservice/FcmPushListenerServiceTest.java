/*
 * Sends pushes to FcmPushListenerService through Robolectric and reads back what the notification
 * manager holds. push builds the service with the intent, runs one start command, idles the main
 * looper ten times and returns every notification posted so far; text reads a notification's main
 * text. The cases are a LIKE, a friend request and its actions, a comment, a push with gcm.n title
 * and body fields, that push's channel, and a social push carrying only an id.
 */
package live.hatch.backgroundservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.notification.inapp.NotificationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push handed to the messaging service: a social notification is kept and shown by the system
 * with its text (a friend request with Accept and Deny, a comment with its text); a push with a notification part is shown as it is; a social push without an
 * action is kept but not shown.
 */
@RunWith(RobolectricTestRunner.class)
public class FcmPushListenerServiceTest {

    private List<Notification> push(Intent intent) {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(FcmPushListenerService.class, intent).create().startCommand(0, 1);
        // A fixed ten idles, not a wait on a condition, so work that posts further work gets a
        // chance to finish.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String text(Notification notification) {
        // With no text extra, String.valueOf gives the string "null", so an assertion shows the
        // mismatch instead of throwing.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void socialPushIsShownWithItsText() {
        List<Notification> shown = push(new Intent().putExtra("socialNotification",
                "{\"_id\":\"n1\",\"action\":{\"type\":\"LIKE\"},\"source\":{\"_id\":\"u2\",\"title\":\"Ann\"}}"));
        assertEquals(1, shown.size());
        // The text joins the source title with the action: source Ann and type LIKE give "Ann
        // liked your post".
        assertEquals("Ann liked your post", text(shown.get(0)));
    }

    @Test
    public void friendRequestPushHasAcceptAndDeny() {
        List<Notification> shown = push(new Intent().putExtra("socialNotification", "{\"_id\":\"n2\",\"action\":"
                + "{\"type\":\"FRIEND_REQUEST\",\"data\":{\"friendRequestId\":\"r1\"}},\"source\":{\"_id\":\"u2\",\"title\":\"Ann\"}}"));
        // The first action is Accept; its saved intent carries r1, the request id from the
        // action's data, and the accept flag set to true.
        assertEquals(2, shown.get(0).actions.length);
        Intent accept = shadowOf(shown.get(0).actions[0].actionIntent).getSavedIntent();
        assertEquals("r1", accept.getStringExtra(FriendRequestAnswerService.EXTRA_REQUEST_ID));
        assertTrue(accept.getBooleanExtra(FriendRequestAnswerService.EXTRA_ACCEPT, false));
    }

    @Test
    public void commentPushNamesThePersonAndTheComment() {
        List<Notification> shown = push(new Intent().putExtra("socialNotification", "{\"_id\":\"n3\",\"action\":{\"type\":\"COMMENT\","
                + "\"data\":{\"comment\":{\"_id\":\"c1\",\"content\":\"Nice run\"}}},\"source\":{\"_id\":\"u3\",\"title\":\"Cat\"}}"));
        // The comment's content from the action data follows the source title: Cat and "Nice run"
        // give "Cat commented: Nice run".
        assertEquals("Cat commented: Nice run", text(shown.get(0)));
    }

    @Test
    public void notificationPartIsShown() {
        // The gcm.n keys hold the push's notification fields; the body, not the title, becomes the
        // shown text.
        List<Notification> shown = push(new Intent().putExtra("gcm.n.title", "Hi").putExtra("gcm.n.body", "New games"));
        assertEquals(1, shown.size());
        assertEquals("New games", text(shown.get(0)));
    }

    @Test
    public void notificationPartHasTheAppsChannel() {
        List<Notification> shown = push(new Intent().putExtra("gcm.n.title", "Hi").putExtra("gcm.n.body", "New games"));
        // The notification must carry the app's channel id, and a channel with that id must exist
        // in the manager.
        assertEquals(NotificationService.CHANNEL_ID, shown.get(0).getChannelId());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel(NotificationService.CHANNEL_ID));
    }

    @Test
    public void socialPushWithoutActionIsNotShown() {
        // Only an id, with no action or source, so the list of shown notifications stays empty.
        assertTrue(push(new Intent().putExtra("socialNotification", "{\"_id\":\"n1\"}")).isEmpty());
    }
}
