/*
 * Runs MultiplayerChatViewModel against TestBackend's stubbed server. Setup signs in through the
 * testing token provider. The test waits for the message fetch for the group's channel, sends a
 * message and checks the posted body. Two helpers idle the Robolectric main looper between polls:
 * one waits for an observable's first value or error, the other for a recorded request matching a
 * method and path prefix.
 */
package app.multiplayer;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import live.hatch.HatchApplication;
import live.hatch.TestBackend;
import okhttp3.mockwebserver.RecordedRequest;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The party chat: the view model the status overlay builds (BaseActivity's services) loads the
 * party's conversation and sends into it.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiplayerChatViewModelTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        // Each answer maps a method and path to a fixed JSON body; the group answer carries
        // channel ch1, which the fetch and the send are expected to use.
        backend = new TestBackend()
                .answer("POST /auth/token", "{\"token\":\"t1\",\"refreshToken\":\"r1\",\"profileId\":\"u1\",\"activated\":true}")
                .answer("GET /profiles/my", "{\"_id\":\"u1\"}")
                .answer("GET /profile-groups/my", "{\"_id\":\"g1\",\"channel\":\"ch1\",\"profiles\":[{},{}]}")
                .answer("GET /chat-api/1/client/messages", "{\"results\":[],\"metadata\":{}}")
                .answer("POST /chat-api/1/client/messages", "{}")
                .start();
        // Blocks on the token exchange so that the view model built in the test starts after
        // sign-in as u1.
        await(((HatchApplication) RuntimeEnvironment.getApplication()).getTestingTokenAuthProvider().fetchContent("test"));
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private static Object await(Observable<?> observable) throws InterruptedException {
        AtomicReference<Object> out = new AtomicReference<>();
        // Value and error go to the same setter, so a failure also ends the wait and is returned
        // for the caller to inspect.
        observable.take(1).subscribe(out::set, out::set);
        // Up to 100 rounds of 50 ms, about five seconds, idling the main looper so main-thread
        // callbacks run; null means nothing arrived in time.
        for (int i = 0; i < 100 && out.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return out.get();
    }

    private RecordedRequest request(String start) throws InterruptedException {
        RecordedRequest r;
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Non-matching requests are taken and dropped, so requests must be awaited in the
            // order they are sent.
            r = backend.server.takeRequest(100, TimeUnit.MILLISECONDS);
            if (r != null && (r.getMethod() + " " + r.getPath()).startsWith(start)) {
                return r;
            }
        }
        throw new AssertionError("no " + start);
    }

    @Test
    public void loadsPartyConversationAndSendsIntoIt() throws Exception {
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        MultiplayerChatViewModel chat = new MultiplayerChatViewModel(app.getErrorHandler(),
                app.getUserDataService(), app.getCrashReporter(), app.getAccountService(),
                app.getChatApi(), app.getStreamService(), app.getChatService(), app.getSignOutService(),
                app.getLogger(), app.getDeepLinkRouter(), app.getRecommendationService(),
                app.getSessionStore());

        request("GET /chat-api/1/client/messages?channel=ch1");
        Object sent = await(chat.sendMessage("hello"));

        // The result's text is the failure message, so a thrown error or null shows up in the
        // report.
        assertTrue(String.valueOf(sent), sent != null && !(sent instanceof Throwable));
        assertEquals("{\"channel\":\"ch1\",\"message\":\"hello\"}",
                request("POST /chat-api/1/client/messages").getBody().readUtf8());
    }
}
