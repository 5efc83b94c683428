/*
 * Checks that a FriendsViewModel built for profile u2 asks the backend for u2's friends once
 * refreshed. The test subscribes to the results and calls refresh. It then idles the main looper
 * while draining recorded requests, until one starts with the friends path and a query string, for
 * up to 100 rounds of 50 ms waits.
 */
package app.contacts.ui;

import android.os.Looper;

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

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Another person's friends list, with the services the friends screen hands its view model: it
 * pages that person's friends from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsViewModelTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.signIn();
        // The stubbed page holds one friend with hasMore false.
        backend = new TestBackend()
                .answer("GET /profiles/my", "{\"_id\":\"u1\",\"name\":\"Me\"}")
                .answer("GET /profiles/u2/friends", "{\"results\":[{\"_id\":\"u3\",\"name\":\"Bo\"}],"
                        + "\"metadata\":{\"skip\":0,\"limit\":50,\"hasMore\":false,\"totalCount\":1}}")
                .start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void listsThatPersonsFriends() throws Exception {
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        // The last argument is the profile whose friends are listed; the no-op lambda is passed as
        // a callback.
        FriendsViewModel viewModel = new FriendsViewModel(app, app.getErrorHandler(), () -> { },
                app.getUserDataService(), app.getDeepLinkRouter(), app.getUploadService(), app.getAccountService(),
                app.getTrackingService(), app.getSignOutService(), app.getSessionStore(), "u2");
        // Subscribed before refresh; errors are printed rather than thrown.
        viewModel.observeResults().subscribe(o -> { }, Throwable::printStackTrace);
        viewModel.refresh();
        RecordedRequest friends = null;
        for (int i = 0; i < 100 && friends == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecordedRequest request = backend.server.takeRequest(50, TimeUnit.MILLISECONDS);
            // The trailing ? requires that the request carried a query string.
            if (request != null && request.getRequestLine().startsWith("GET /profiles/u2/friends?")) {
                friends = request;
            }
        }
        // Only the request is checked, not what the list shows.
        assertNotNull(friends);
    }
}
