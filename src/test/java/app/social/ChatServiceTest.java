/*
 * Tests the chat repository that the application builds, against a stub backend, with a session
 * signed in by testing token. The tests load a channel's messages and send a message. Each test
 * looks up the recorded chat request and checks its method, path and body. A send that has no
 * registered answer must end in an error.
 */
package app.social;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import live.hatch.HatchApplication;
import live.hatch.TestBackend;
import okhttp3.mockwebserver.RecordedRequest;

import app.presenter.ChatRepository;


import static live.hatch.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Conversations through the chat repository the app builds (getChatApi).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatServiceTest {
    /**
     * The same token answer is used by UserGroupServiceTest, and its profileId u1 is the signed-in
     * user.
     */
    static final String TOKEN = "{\"token\":\"t1\",\"refreshToken\":\"r1\",\"profileId\":\"u1\",\"activated\":true}";
    private TestBackend backend;
    private ChatRepository chat;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend().answer("POST /auth/token", TOKEN).start();
        // Signed in with a testing token the backend answers, as the app's testing sign-in does.
        await(((HatchApplication) RuntimeEnvironment.getApplication()).getTestingTokenAuthProvider().fetchContent("test"));
        chat = ((HatchApplication) RuntimeEnvironment.getApplication()).getChatApi();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Takes recorded requests in order and skips the sign-in and any other request whose path is
     * not under /chat-api/. It fails once no request arrives within 5 s.
     */
    private RecordedRequest request(String method) throws InterruptedException {
        RecordedRequest r;
        while ((r = backend.server.takeRequest(5, TimeUnit.SECONDS)) != null) {
            if (r.getMethod().equals(method) && r.getPath().startsWith("/chat-api/")) {
                return r;
            }
        }
        throw new AssertionError("no " + method);
    }

    @Test
    public void loadConversationAndSendMessage() throws Exception {
        // These answers are added after the server has started, and the requests that follow are
        // served from them.
        backend.answer("GET /chat-api/1/client/messages", "{\"results\":[],\"metadata\":{}}")
                .answer("POST /chat-api/1/client/messages", "{}");

        // Loads the first 20 messages of channel c1, and the empty results list must count as
        // success, not as a Throwable.
        Object loaded = await(chat.channel("c1").reloadRange(0, 20));
        RecordedRequest load = request("GET");
        Object sent = await(chat.sendMessage("c1", "hello"));
        RecordedRequest send = request("POST");

        assertTrue(String.valueOf(loaded), loaded != null && !(loaded instanceof Throwable));
        // The load must name its channel in the channel query parameter.
        assertTrue(load.getPath(), load.getPath().startsWith("/chat-api/1/client/messages?channel=c1"));
        assertEquals("POST /chat-api/1/client/messages", send.getMethod() + " " + send.getPath());
        // The send body must match exactly, with the channel before the message.
        assertEquals("{\"channel\":\"c1\",\"message\":\"hello\"}", send.getBody().readUtf8());
        assertTrue(String.valueOf(sent), sent != null && !(sent instanceof Throwable));
    }

    @Test
    public void sendRejectedByBackendFails() throws Exception {
        // No answer is registered for the send, so the result checked here must be a Throwable.
        Object sent = await(chat.sendMessage("c1", "hello"));

        assertTrue(String.valueOf(sent), sent instanceof Throwable);
    }
}
