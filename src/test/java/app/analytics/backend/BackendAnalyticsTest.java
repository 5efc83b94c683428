/*
 * Builds a BackendAnalytics against a TestBackend, with an AuthController proxy whose token stream
 * the test drives. It checks that a user event logged before a token exists is later sent to the
 * authenticated tracking endpoint.
 */
package app.analytics.backend;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.result.Result;
import app.signin.auth.AuthController;
import live.hatch.HatchApplication;
import live.hatch.TestBackend;
import live.hatch.data.LogStream;
import rx.subjects.BehaviorSubject;

@RunWith(RobolectricTestRunner.class)
public class BackendAnalyticsTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        // Both tracking paths answer an empty JSON object, so every send succeeds.
        backend = new TestBackend().answer("POST /public/tracking", "{}").answer("POST /tracking", "{}").start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void userEventsLoggedWithoutATokenAreSentOnceThereIsOne() throws Exception {
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        // Starts with a result holding no token, so user events cannot be sent yet.
        BehaviorSubject<Result<String>> tokens = BehaviorSubject.create(new Result<>((String) null, true));
        // The proxy returns the token subject for observeErrorsText, its first argument for any
        // method starting with apply, and null for everything else.
        AuthController auth = (AuthController) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {AuthController.class},
                (p, m, a) -> m.getName().equals("observeErrorsText") ? tokens : m.getName().startsWith("apply") ? a[0] : null);
        BackendAnalytics analytics = new BackendAnalytics(app, auth, app.getNetworkService(), app.getAppSettings(), app.getVersionProvider(),
                app.getSchedulerProvider(), app.getEnvironmentService().getApiEndpoint(), "1", "live.hatch", null, "MOBILE");

        analytics.logStream(LogStream.USER, "PLAYED");
        analytics.logStream(LogStream.ANON, "OPENED");
        RecordedRequest anon;
        // Takes anonymous requests until one carries OPENED or none is left; readUtf8 consumes
        // each body.
        do anon = backend.request("POST /public/tracking"); while (anon != null && !anon.getBody().readUtf8().contains("OPENED"));
        assertNotNull(anon);
        // The token arrives only after the anonymous send, while PLAYED is still unsent.
        tokens.onNext(new Result<>("token", true));
        analytics.logStream(LogStream.ANON, "CLOSED");

        // The assertion only needs PLAYED, logged while no token existed, to reach the
        // authenticated endpoint.
        RecordedRequest sent = backend.request("POST /tracking");
        assertNotNull(sent);
        assertTrue(sent.getBody().readUtf8().contains("PLAYED"));
    }
}
