package live.hatch.service.impl.authentication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import live.hatch.HatchApplication;
import live.hatch.TestBackend;
import live.hatch.exceptions.NoUserException;

import static live.hatch.TestBackend.await;
import static org.junit.Assert.assertEquals;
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
}
