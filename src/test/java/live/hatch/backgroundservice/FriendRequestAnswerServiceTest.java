/*
 * Sends intents straight to the friend-request answer service and checks what reaches a local test
 * backend, which has answers only for accepting and denying request r1. Each test builds an intent
 * through answer(), runs onHandleIntent on a worker thread while the main looper is drained, and
 * then checks two things: the first request on the friend-request path and the latest toast.
 * Request r9 has no answer on the backend, so answering it fails.
 */
package live.hatch.backgroundservice;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import live.hatch.TestBackend;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Answering a friend request from its notification: accept and decline reach the backend; a
 * failed answer shows an error; an incomplete intent sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestAnswerServiceTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.signIn();
        backend = new TestBackend()
                .answer("POST /profiles/my/friend-requests/r1/accept", "{}")
                .answer("POST /profiles/my/friend-requests/r1/deny", "{}")
                .start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * A null accept leaves EXTRA_ACCEPT out of the intent, which gives the incomplete-intent case.
     * The method returns the first recorded request under /profiles/my/friend-requests/, or null
     * when none arrives.
     */
    private RecordedRequest answer(Boolean accept, String requestId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendRequestAnswerService.class)
                .putExtra(FriendRequestAnswerService.EXTRA_REQUEST_ID, requestId)
                .putExtra(FriendRequestAnswerService.EXTRA_USER_ID, "u2");
        if (accept != null) {
            intent.putExtra(FriendRequestAnswerService.EXTRA_ACCEPT, accept.booleanValue());
        }
        FriendRequestAnswerService service = Robolectric.buildService(FriendRequestAnswerService.class, intent).create().get();
        // onHandleIntent runs on its own thread so the test thread stays free to idle the main
        // looper, where any work the service posts there runs.
        Thread worker = new Thread(() -> service.onHandleIntent(intent));
        worker.start();
        // Up to 100 rounds of idle plus a 50 ms join, so the test waits about five seconds at most
        // for the worker to end.
        for (int i = 0; i < 100 && worker.isAlive(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(50);
        }
        // One more idle runs anything the worker posted just before it ended, such as a toast.
        shadowOf(Looper.getMainLooper()).idle();
        // Other requests of the signed-in app (its socket, say) are passed over.
        RecordedRequest request;
        // seen caps the skipping at 100 requests. Each takeRequest waits up to one second, so with
        // nothing recorded the loop ends after one second with null.
        int seen = 0;
        do {
            request = backend.server.takeRequest(1, TimeUnit.SECONDS);
        } while (request != null && ++seen < 100 && !request.getPath().startsWith("/profiles/my/friend-requests/"));
        // The prefix is checked again because the loop can also stop on a 100th request that did
        // not match.
        return request != null && request.getPath().startsWith("/profiles/my/friend-requests/") ? request : null;
    }

    private static String line(RecordedRequest request) {
        return request.getMethod() + " " + request.getPath();
    }

    @Test
    public void acceptPostsAccept() throws Exception {
        assertEquals("POST /profiles/my/friend-requests/r1/accept", line(answer(true, "r1")));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void declinePostsDeny() throws Exception {
        assertEquals("POST /profiles/my/friend-requests/r1/deny", line(answer(false, "r1")));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedAnswerShowsError() throws Exception {
        // The accept request for r9 is still sent; its failed reply is what raises the Error
        // toast.
        assertEquals("POST /profiles/my/friend-requests/r9/accept", line(answer(true, "r9")));
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void intentWithoutAnswerSendsNothing() throws Exception {
        // Without EXTRA_ACCEPT nothing reaches the friend-request path, so answer() ends on its
        // one-second wait and returns null.
        assertNull(answer(null, "r1"));
    }
}
