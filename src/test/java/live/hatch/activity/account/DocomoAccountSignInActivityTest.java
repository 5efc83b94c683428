/*
 * Tests the account sign-in activity's WebView client when a sign-in callback URL reaches
 * shouldInterceptRequest on a thread other than the main one. The helper runs that hook on a fresh
 * thread, joins it and returns whatever it threw. The test sets the activity's signInInfo as the
 * login flow would leave it and reports the login page as finished. It then intercepts the
 * callback URL, expecting no throw and a POST to the callback endpoint on the stub backend.
 */
package live.hatch.activity.account;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.auth.docomo.DocomoAuthInitiation;
import app.auth.docomo.OneTimePassword;
import live.hatch.TestBackend;
import live.hatch.data.authentication.docomo.DocomoAuthMethod;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The WebView asks its client about each request on a worker thread of its own; a docomo
 * callback first seen there is handled on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class DocomoAccountSignInActivityTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        // No sign-in and no canned answers are set up, because the stub is only needed to record
        // the callback POST.
        backend = new TestBackend().start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /** The client's shouldInterceptRequest, called as the WebView does: on another thread. */
    private static Throwable interceptOnWorker(WebViewClient client, android.webkit.WebView view, String url) throws InterruptedException {
        // An exception thrown on the worker cannot reach JUnit, so it is caught and handed back
        // through this reference.
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        Thread worker = new Thread(() -> {
            try {
                // A minimal request: only the URL varies. It is always a main-frame redirect GET
                // with no gesture and no headers.
                client.shouldInterceptRequest(view, new WebResourceRequest() {
                    public Uri getUrl() { return Uri.parse(url); }
                    public boolean isForMainFrame() { return true; }
                    public boolean isRedirect() { return true; }
                    public boolean hasGesture() { return false; }
                    public String getMethod() { return "GET"; }
                    public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
                });
            } catch (Throwable e) {
                thrown.set(e);
            }
        });
        worker.start();
        // The join makes the call synchronous, so the returned throwable, or null, covers the
        // whole hook call.
        worker.join();
        return thrown.get();
    }

    @Test
    public void callbackSeenByTheRequestHookIsExchanged() throws Exception {
        DocomoAccountSignInActivity activity = Robolectric.buildActivity(DocomoAccountSignInActivity.class).setup().get();
        // As startSignIn leaves it once its login page has loaded (no docomo ID service is bound here).
        activity.signInInfo = new DocomoAuthInitiation(DocomoAuthMethod.OAUTH,
                "http://127.0.0.1:8080/auth/daccount?authotp=d1.123456", new OneTimePassword("d1.123456", "d1"));
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // Page-finished for the OAuth URL is reported before the interception, the order a real
        // load would produce.
        client.onPageFinished(activity.webView, activity.signInInfo.getOauthUrl());

        // Null means the hook ran off the main thread without throwing. The POST check then shows
        // the callback was still exchanged with the backend.
        assertNull(interceptOnWorker(client, activity.webView, "https://link.hatch.live/daccount?code=d1"));
        assertNotNull(backend.request("POST /auth/daccount/callback"));
    }
}
