package live.hatch.backgroundservice;

import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import live.hatch.HatchApplication;

import app.audio.aac.SupportManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new push token: the counts of shown notifications start again and the token is kept for the
 * support SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class FcmInstanceIdServiceTest {

    @Test
    public void newTokenResetsCountsAndKeepsToken() {
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        Robolectric.buildService(FcmPushListenerService.class, new Intent().putExtra("socialNotification",
                "{\"_id\":\"n1\",\"action\":{\"type\":\"LIKE\"},\"source\":{\"_id\":\"u2\",\"title\":\"Ann\"}}"))
                .create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, app.getNotificationService().getCountFor("LIKE"));

        Robolectric.buildService(FcmInstanceIdService.class,
                new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "push-1"))
                .create().startCommand(0, 1);

        assertEquals(0, app.getNotificationService().getCountFor("LIKE"));
        assertEquals("push-1", app.getSharedPreferences(SupportManager.PREFS_NAME, 0)
                .getString(SupportManager.KEY_PUSH_TOKEN, null));
    }
}
