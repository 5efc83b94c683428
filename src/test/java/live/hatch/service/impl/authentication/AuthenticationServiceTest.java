package live.hatch.service.impl.authentication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import live.hatch.HatchApplication;
import live.hatch.TestBackend;
import live.hatch.exceptions.NoUserException;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static live.hatch.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The token stream the request proxies are handed (each token it sends clears their shared entity store).
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationServiceTest {
    @Test
    public void sameTokenAgainIsSentOnce() throws Exception {
        TestBackend backend = new TestBackend().answer("POST /auth/token",
                "{\"token\":\"t1\",\"refreshToken\":\"r1\",\"profileId\":\"u1\",\"activated\":true}").start();
        try {
            HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
            List<String> tokens = new ArrayList<>();
            app.getAuthenticationService().observeTokens().subscribe(result -> tokens.add(result.getData()));

            // Signed in twice; the backend answers the same token both times.
            await(app.getTestingTokenAuthProvider().fetchContent("test"));
            await(app.getTestingTokenAuthProvider().fetchContent("test"));

            assertEquals(Collections.singletonList("t1"), tokens);
        } finally {
            backend.stop();
        }
    }

    @Test
    public void notFoundWithEmptyBodyIsNoUser() throws Exception {
        // No answer for /auth/token: the backend sends 404 with an empty body.
        TestBackend backend = new TestBackend().start();
        try {
            HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();

            Object result = await(app.getTestingTokenAuthProvider().fetchContent("test"));

            assertTrue(String.valueOf(result), result instanceof NoUserException);
        } finally {
            backend.stop();
        }
    }

    @Test
    public void refreshRefusedForOldVersionEnds() throws Exception {
        // Signs in, then the refresh is turned away as from too old an app version (465).
        AtomicInteger calls = new AtomicInteger();
        TestBackend backend = new TestBackend() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                boolean refresh = request.getPath().startsWith("/auth/token") && calls.getAndIncrement() > 0;
                return refresh ? new MockResponse().setResponseCode(465) : super.dispatch(request);
            }
        }.answer("POST /auth/token", "{\"token\":\"t1\",\"refreshToken\":\"r1\",\"profileId\":\"u1\",\"activated\":true}").start();
        try {
            HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
            await(app.getTestingTokenAuthProvider().fetchContent("test"));

            // The refresh the request interceptor waits for ends with a result.
            assertNotNull(await(app.getAuthenticationService().observeAuthResults()));
        } finally {
            backend.stop();
        }
    }
}
