/*
 * Checks the app's Firebase messaging services. The manifest must route the new-token action and
 * the messaging event each to its own service. A new token run through FcmInstanceIdService must
 * clear a notification count raised by an earlier push, store the token in the support manager's
 * preferences, and send it to the devices endpoint. With no setup or teardown here, the second
 * test signs in and starts and stops its own backend.
 */
package live.hatch.backgroundservice;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import live.hatch.HatchApplication;
import live.hatch.TestBackend;
import okhttp3.mockwebserver.RecordedRequest;

import app.audio.aac.SupportManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each messaging service takes its own action (a new token, a message). A new push token: the counts of shown notifications start again and the token is kept for the
 * support SDK and registered as this device's with the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class FcmInstanceIdServiceTest {

    @Test
    public void eachServiceTakesItsOwnAction() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Both queries are limited to the app's own package, so only services it declares can
        // match.
        List<ResolveInfo> token = pm.queryIntentServices(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).setPackage("live.hatch"), 0);
        List<ResolveInfo> message = pm.queryIntentServices(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage("live.hatch"), 0);
        // Only the first match for the token action is checked, while the messaging event must
        // resolve to exactly one service.
        assertEquals(FcmInstanceIdService.class.getName(), token.get(0).serviceInfo.name);
        assertEquals(1, message.size());
        assertEquals(FcmPushListenerService.class.getName(), message.get(0).serviceInfo.name);
    }

    @Test
    public void newTokenResetsCountsKeepsTokenAndRegistersDevice() throws Exception {
        TestBackend.signIn();
        TestBackend backend = new TestBackend().answer("POST /profiles/my/devices", "{}").start();
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        // A LIKE social push is handled first, so there is a count of 1 for the new token to
        // reset.
        Robolectric.buildService(FcmPushListenerService.class, new Intent().putExtra("socialNotification",
                "{\"_id\":\"n1\",\"action\":{\"type\":\"LIKE\"},\"source\":{\"_id\":\"u2\",\"title\":\"Ann\"}}"))
                .create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, app.getNotificationService().getCountFor("LIKE"));

        Robolectric.buildService(FcmInstanceIdService.class,
                new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "push-1"))
                .create().startCommand(0, 1);

        // The count and stored token are read right after startCommand with no idle, so the test
        // needs both done within the service's own handling.
        assertEquals(0, app.getNotificationService().getCountFor("LIKE"));
        assertEquals("push-1", app.getSharedPreferences(SupportManager.PREFS_NAME, 0)
                .getString(SupportManager.KEY_PUSH_TOKEN, null));
        RecordedRequest device = null;
        // Up to 100 rounds, each idling the main looper and then waiting at most 50 ms for the
        // next request, about 5 s in all. Requests to other paths are dropped and the loop goes
        // on.
        for (int i = 0; i < 100 && device == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecordedRequest request = backend.server.takeRequest(50, TimeUnit.MILLISECONDS);
            device = request != null && request.getPath().equals("/profiles/my/devices") ? request : null;
        }
        // The backend is stopped before the last check; if no device request came, device is null
        // and the next line throws.
        backend.stop();
        assertTrue(device.getBody().readUtf8().contains("\"registrationId\":\"push-1\""));
    }
}
