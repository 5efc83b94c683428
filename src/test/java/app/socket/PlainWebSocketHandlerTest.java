/*
 * Checks that PlainWebSocketHandler connects exactly once with a new auth token, after earlier
 * connects failed and then succeeded. A MockWebServer records the token query parameter of every
 * connect. It answers the first two connects with 500 and upgrades the later ones to a WebSocket.
 * The handler's collaborators are dynamic proxies.
 */
package app.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.presenter.JsonProvider;
import app.presenter.SchedulerProvider;
import app.result.Result;
import app.signin.auth.AuthController;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

@RunWith(RobolectricTestRunner.class)
public class PlainWebSocketHandlerTest {

    /**
     * Builds a proxy that sends every method call to the handler, which returns the same value for
     * every method.
     */
    private static <T> T fake(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler));
    }

    @Test
    public void aNewTokenAfterFailedConnectsConnectsOnce() throws Exception {
        List<String> tokens = new CopyOnWriteArrayList<>();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Records the token of each connect before choosing the answer, so tokens.size()
                // counts the connects.
                tokens.add(request.getRequestUrl().queryParameter("token"));
                // The first two connects fail with a server error, not an auth refusal.
                return tokens.size() <= 2 ? new MockResponse().setResponseCode(500)
                        : new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                            @Override
                            public void onClosing(WebSocket webSocket, int code, String reason) {
                                // Answers the client's close, so the socket finishes closing when
                                // the handler disconnects.
                                webSocket.close(code, null);
                            }
                        });
            }
        });
        server.start();
        BehaviorSubject<Result<String>> source = BehaviorSubject.create(new Result<>("a", true));
        // The auth fake returns the token subject only for observeTokens and returns null for
        // every other method. The JSON and scheduler fakes return Gson and the io scheduler for
        // every call.
        PlainWebSocketHandler socket = new PlainWebSocketHandler(
                fake(AuthController.class, (p, m, a) -> m.getName().equals("observeTokens") ? source : null),
                fake(JsonProvider.class, (p, m, a) -> new Gson()), fake(SchedulerProvider.class, (p, m, a) -> Schedulers.io()));
        CountDownLatch opened = new CountDownLatch(1);
        socket.observeConnected().subscribe(x -> opened.countDown());
        socket.delegate.attachObservable(socket.connectStream("ws://127.0.0.1:" + server.getPort() + "/ws"), x -> { });
        // The connection opens only on the third try, after the two 500 answers, and the test
        // waits up to 10 s for it.
        assertTrue(opened.await(10, TimeUnit.SECONDS));

        source.onNext(new Result<>("b", true));
        // Waits up to 10 s for a connect with "b", then 2.5 s more so that any duplicate connect
        // would be recorded.
        for (int i = 0; i < 100 && !tokens.contains("b"); i++) Thread.sleep(100);
        Thread.sleep(2500);

        // Exactly one connect may carry "b".
        assertEquals(1, Collections.frequency(tokens, "b"));
        socket.destroy();
        socket.disconnect();
        server.shutdown();
    }
}
