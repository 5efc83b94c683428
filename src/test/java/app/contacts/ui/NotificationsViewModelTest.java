package app.contacts.ui;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import live.hatch.HatchApplication;
import live.hatch.TestBackend;
import live.hatch.data.notification.Notification;

import app.notification.data.FriendRequestData;
import app.paging.PartialList2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app notification list, with the services the notification center hands its view model:
 * a refresh loads the first page from the backend, each action with its typed data.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsViewModelTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.signIn();
        backend = new TestBackend()
                .answer("GET /profiles/my/notifications", "{\"results\":[{\"_id\":\"n1\",\"action\":{\"type\":\"FRIEND_REQUEST\",\"data\":{\"friendRequestId\":\"fr1\"}},"
                        + "\"source\":{\"_id\":\"u2\",\"title\":\"Ann\"}}],\"metadata\":{\"skip\":0,\"limit\":5,\"hasMore\":false,\"totalCount\":1}}")
                .start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void refreshLoadsNotifications() throws Exception {
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        NotificationsViewModel viewModel = new NotificationsViewModel(app, app.getErrorHandler(), app.getRelayService(),
                app.getSponsorService(), app.getUserDataService(), app.getDeepLinkRouter(), app.getUploadService(),
                app.getAccountService(), app.getRoomStateService(), app.getSignOutService(), app.getMapService(),
                app.getSessionStore(), () -> { }, link -> { });
        AtomicReference<PartialList2<Notification>> page = new AtomicReference<>();
        viewModel.getNotificationsStream().subscribe(page::set, Throwable::printStackTrace);
        viewModel.refresh();
        for (int i = 0; i < 100 && (page.get() == null || page.get().get(0) == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Notification first = page.get().get(0);
        assertEquals("n1", first.getId());
        assertEquals("Ann", first.getSource().getTitle());
        assertEquals("fr1", ((FriendRequestData) first.getAction().getData()).getFriendRequestId());
    }
}
