/*
 * Tests the notification list's view model, its person-status view model and the row view holder,
 * against a stub backend that can delay every answer. setUp signs in and stubs one notification
 * page holding a friend request from u2, and tests add or replace answers before acting.
 * firstNotification subscribes to the notifications stream, refreshes, and idles the main looper
 * until the first entry loads. The friend-request tests follow a profile's shown state through
 * observeEntity or fetchRelationship, and poll until the expected status arrives or the rounds run
 * out.
 */
package app.contacts.ui;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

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
import live.hatch.data.notification.Notification;
import live.hatch.data.notification.NotificationAction;
import live.hatch.data.user.RelationshipStatus;
import live.hatch.data.user.RelationshipStatusAction;

import live.hatch.R;

import app.notification.data.FriendRequestData;
import app.linking.token.UserProfile;
import app.notification.holder.NotificationViewHolder;
import app.viewmodel.PersonStatusViewModel;
import app.paging.PartialList;
import app.paging.PartialList2;
import app.linking.token.FriendRequest;
import app.result.Result;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app notification list, with the services the notification center hands its view model:
 * a refresh loads the first page from the backend, each action with its typed data.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsViewModelTest {
    private TestBackend backend;
    /** How long the backend holds each answer, picked when the request comes. */
    private volatile long slowMs = 0;

    @Before
    public void setUp() throws Exception {
        TestBackend.signIn();
        // Every stubbed answer passes through this override, so a test can slow them all without
        // stubbing them again.
        backend = new TestBackend() {
                    @Override
                    public MockResponse dispatch(RecordedRequest request) {
                        // setBodyDelay holds back the body for that long, so a reader sees the
                        // response start and then waits.
                        return super.dispatch(request).setBodyDelay(slowMs, TimeUnit.MILLISECONDS);
                    }
                }
                .answer("GET /profiles/my/notifications", "{\"results\":[{\"_id\":\"n1\",\"action\":{\"type\":\"FRIEND_REQUEST\",\"data\":{\"friendRequestId\":\"fr1\"}},"
                        + "\"source\":{\"_id\":\"u2\",\"title\":\"Ann\"}}],\"metadata\":{\"skip\":0,\"limit\":5,\"hasMore\":false,\"totalCount\":1}}")
                .start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * A fresh view model for each call; the last two arguments are no-op callbacks.
     */
    private NotificationsViewModel viewModel() {
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        return new NotificationsViewModel(app, app.getErrorHandler(), app.getRelayService(),
                app.getSponsorService(), app.getUserDataService(), app.getDeepLinkRouter(), app.getUploadService(),
                app.getAccountService(), app.getRoomStateService(), app.getSignOutService(), app.getMapService(),
                app.getSessionStore(), () -> { }, link -> { });
    }

    /**
     * Subscribes before refresh so the first page is not missed, then polls for up to 100 rounds
     * of 50 ms.
     */
    private Notification firstNotification(NotificationsViewModel viewModel) throws Exception {
        AtomicReference<PartialList2<Notification>> page = new AtomicReference<>();
        viewModel.getNotificationsStream().subscribe(page::set, Throwable::printStackTrace);
        viewModel.refresh();
        // get(0) on a partial page can be null until its entry loads, so both the page and its
        // first entry are checked.
        for (int i = 0; i < 100 && (page.get() == null || page.get().get(0) == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return page.get().get(0);
    }

    @Test
    public void refreshLoadsNotifications() throws Exception {
        Notification first = firstNotification(viewModel());
        assertEquals("n1", first.getId());
        assertEquals("Ann", first.getSource().getTitle());
        // The action data is parsed into FriendRequestData and keeps the friendRequestId from the
        // stub.
        assertEquals("fr1", ((FriendRequestData) first.getAction().getData()).getFriendRequestId());
    }

    @Test
    public void acceptedFriendRequestRowLosesItsButtons() throws Exception {
        // Stubs u2's profile and the accept call for request fr1.
        backend.answer("GET /profiles/u2", "{\"_id\":\"u2\",\"name\":\"Ann\"}")
                .answer("POST /profiles/my/friend-requests/fr1/accept", "{}");
        NotificationsViewModel viewModel = viewModel();
        Notification first = firstNotification(viewModel);
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        // The holder gets the view model's person-status view model and the view model itself.
        NotificationViewHolder holder = new NotificationViewHolder(LayoutInflater.from(app), new FrameLayout(app), viewModel.getBadgeCount(), viewModel);
        holder.bind(first, null, 0);
        // confirmDenyView stays null until the row has shown its status, so the loop waits for it
        // to exist.
        for (int i = 0; i < 100 && holder.statusView.confirmDenyView == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, holder.statusView.confirmDenyView.getVisibility());
        // Tapping confirm, then one looper idle, must mark the notification handled and hide the
        // buttons.
        holder.itemView.findViewById(R.id.relationship_status_confirm_deny_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isHandled());
        assertEquals(View.GONE, holder.statusView.confirmDenyView.getVisibility());
    }

    @Test
    public void sentFriendRequestShowsAsPending() throws Exception {
        backend.answer("POST /profiles/my/friend-requests", "{}");
        // The PersonStatusViewModel from getBadgeCount tracks the relationship shown for each
        // profile.
        PersonStatusViewModel<Integer> people = viewModel().getBadgeCount();
        UserProfile ben = new UserProfile("u3", RelationshipStatus.HAS_ACCOUNT);
        AtomicReference<UserProfile> shown = new AtomicReference<>();
        people.observeEntity(ben).subscribe(shown::set, Throwable::printStackTrace);
        // REQUEST_FRIEND from HAS_ACCOUNT; the stubbed POST answers with an empty object.
        people.onRelationshipAction(ben, RelationshipStatus.HAS_ACCOUNT, RelationshipStatusAction.REQUEST_FRIEND, 0, p -> { });
        // At most 40 rounds of 50 ms, about two seconds, until the pending flag shows.
        for (int i = 0; i < 40 && (shown.get() == null || !shown.get().isFriendRequestSent()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(shown.get().isFriendRequestSent());
    }

    @Test
    public void requestBackToSomeoneWhoAskedShowsAsFriend() throws Exception {
        // This time the answer returns the other profile already marked friend, so the row must
        // read Friend rather than pending.
        backend.answer("POST /profiles/my/friend-requests", "{\"_id\":\"fr1\",\"profile\":{\"_id\":\"u2\",\"name\":\"Ann\",\"relationStats\":{\"friend\":true}}}");
        PersonStatusViewModel<Integer> people = viewModel().getBadgeCount();
        UserProfile ann = new UserProfile("u2", RelationshipStatus.HAS_ACCOUNT);
        AtomicReference<UserProfile> shown = new AtomicReference<>();
        people.observeEntity(ann).subscribe(shown::set, Throwable::printStackTrace);
        people.onRelationshipAction(ann, RelationshipStatus.HAS_ACCOUNT, RelationshipStatusAction.REQUEST_FRIEND, 0, p -> { });
        for (int i = 0; i < 40 && (shown.get() == null || shown.get().resolveRelationshipStatus() != RelationshipStatus.FRIEND); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(RelationshipStatus.FRIEND, shown.get().resolveRelationshipStatus());
        // The friend answer leaves no pending flag behind.
        assertFalse(shown.get().isFriendRequestSent());
    }

    @Test
    public void friendNotificationOfSomeoneAskedReadsFriend() throws Exception {
        // The notification page is replaced with one FRIEND notification from u3.
        backend.answer("POST /profiles/my/friend-requests", "{}")
                .answer("GET /profiles/my/notifications", "{\"results\":[{\"_id\":\"n2\",\"action\":{\"type\":\"FRIEND\"},\"source\":{\"_id\":\"u3\",\"title\":\"Ben\"}}],"
                        + "\"metadata\":{\"skip\":0,\"limit\":5,\"hasMore\":false,\"totalCount\":1}}");
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        NotificationsViewModel viewModel = viewModel();
        // The request to u3 runs on the immediate scheduler and is awaited, so u3 counts as asked
        // before the list loads.
        TestBackend.await(app.getUserDataService().sendFriendRequest(new UserProfile("u3", RelationshipStatus.HAS_ACCOUNT), rx.schedulers.Schedulers.immediate()));
        // Ben, asked from this device, asked back elsewhere: his "is now your friend" row reads Friend.
        NotificationViewHolder holder = new NotificationViewHolder(LayoutInflater.from(app), new FrameLayout(app), viewModel.getBadgeCount(), viewModel);
        holder.bind(firstNotification(viewModel), null, 0);
        // The loop waits until the friend label shows.
        for (int i = 0; i < 100 && holder.statusView.friendView.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // If the pending label is still visible, the message shows its text.
        assertEquals(String.valueOf(holder.statusView.contactedView.getText()), View.GONE, holder.statusView.contactedView.getVisibility());
        assertEquals(View.VISIBLE, holder.statusView.friendView.getVisibility());
    }

    @Test
    public void cancelledFriendRequestShowsAsNotSent() throws Exception {
        backend.answer("POST /profiles/my/friend-requests", "{}").answer("POST /profiles/u3/friend-requests/cancel", "{}");
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        PersonStatusViewModel<Integer> people = viewModel().getBadgeCount();
        UserProfile ben = new UserProfile("u3", RelationshipStatus.HAS_ACCOUNT);
        AtomicReference<UserProfile> shown = new AtomicReference<>();
        people.observeEntity(ben).subscribe(shown::set, Throwable::printStackTrace);
        // Send and then cancel, each awaited before the poll starts, so the followed profile must
        // end with no pending flag.
        TestBackend.await(app.getUserDataService().sendFriendRequest(ben, rx.schedulers.Schedulers.immediate()));
        TestBackend.await(app.getUserDataService().cancelFriendRequest("u3"));
        for (int i = 0; i < 40 && (shown.get() == null || shown.get().isFriendRequestSent()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse(shown.get().isFriendRequestSent());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void acceptedSentRequestShowsAsFriendOnceFriendsReload() throws Exception {
        // The friends list answers u3 already marked friend.
        backend.answer("POST /profiles/my/friend-requests", "{}")
                .answer("GET /profiles/my/friends", "{\"results\":[{\"_id\":\"u3\",\"name\":\"Ben\",\"relationStats\":{\"friend\":true}}],"
                        + "\"metadata\":{\"skip\":0,\"limit\":50,\"hasMore\":false,\"totalCount\":1}}");
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        PersonStatusViewModel<Integer> people = viewModel().getBadgeCount();
        UserProfile ben = new UserProfile("u3", RelationshipStatus.HAS_ACCOUNT);
        people.observeEntity(ben).subscribe(p -> { }, Throwable::printStackTrace);
        // Sending first leaves u3 marked pending before the friends list is read.
        TestBackend.await(app.getUserDataService().sendFriendRequest(ben, rx.schedulers.Schedulers.immediate()));
        // prefetchRange asks for the first 50 rows, and the filter waits for a page whose first
        // row has loaded.
        PartialList<UserProfile> friends = app.getUserDataService().getActiveFriends(null, null);
        friends.prefetchRange(0, 50);
        Object page = TestBackend.await(friends.get().filter(r -> r.hasDataValue() && r.getData().get(0) != null));
        // The row loaded from the friends list is read back through observeEntity; it must show
        // Friend with no pending flag.
        UserProfile row = (UserProfile) TestBackend.await(people.observeEntity(((Result<PartialList2<UserProfile>>) page).getData().get(0)));
        assertEquals(RelationshipStatus.FRIEND, row.resolveRelationshipStatus());
        assertFalse(row.isFriendRequestSent());
    }

    @Test
    public void acceptedRequesterShowsAsFriendOnReopening() throws Exception {
        backend.answer("POST /profiles/my/friend-requests/fr1/accept", "{}");
        NotificationsViewModel viewModel = viewModel();
        // This first subscription starts following u2 before sendRequest is called.
        viewModel.fetchRelationship(new UserProfile("u2", RelationshipStatus.HAS_ACCOUNT)).subscribe(p -> { }, Throwable::printStackTrace);
        viewModel.sendRequest("fr1", "u2");
        AtomicReference<UserProfile> shown = new AtomicReference<>();
        for (int i = 0; i < 40 && (shown.get() == null || shown.get().resolveRelationshipStatus() != RelationshipStatus.FRIEND); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            // Each round calls fetchRelationship anew and takes only its first emission, so the
            // loop sees what a newly opened row would.
            viewModel.fetchRelationship(new UserProfile("u2", RelationshipStatus.HAS_ACCOUNT)).first().subscribe(shown::set, Throwable::printStackTrace);
        }
        assertEquals(RelationshipStatus.FRIEND, shown.get().resolveRelationshipStatus());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void loadedSentRequestShowsAsPending() throws Exception {
        // The sent-requests page holds one request, to u3.
        backend.answer("GET /profiles/my/friend-requests", "{\"results\":[{\"_id\":\"fr2\",\"profile\":{\"_id\":\"u3\",\"name\":\"Ben\"}}],"
                + "\"metadata\":{\"skip\":0,\"limit\":50,\"hasMore\":false,\"totalCount\":1}}");
        PartialList<FriendRequest> sent = ((HatchApplication) RuntimeEnvironment.getApplication()).getUserDataService().getSentFriendRequests(null);
        sent.prefetchRange(0, 50);
        Object page = TestBackend.await(sent.get().filter(r -> r.hasDataValue() && r.getData().get(0) != null));
        // A profile read from the sent list must carry the pending flag.
        assertTrue(((Result<PartialList2<FriendRequest>>) page).getData().get(0).getProfile().isFriendRequestSent());
    }

    @Test
    public void reloadAskedWhileTheListLoadsShowsANotificationMadeElsewhere() throws Exception {
        // From here on, each answer is held for one second.
        slowMs = 1000;
        NotificationsViewModel viewModel = viewModel();
        AtomicReference<PartialList2<Notification>> page = new AtomicReference<>();
        viewModel.getNotificationsStream().subscribe(page::set, Throwable::printStackTrace);
        // The first load's answer (n1 only) is still on its way when n2 is made elsewhere and a reload is asked.
        viewModel.onResume();
        // 300 ms is well inside that second, so the first request is still out when the answer is
        // replaced.
        Thread.sleep(300);
        // The new answer puts n2 ahead of n1, with a total count of 2.
        backend.answer("GET /profiles/my/notifications", "{\"results\":[{\"_id\":\"n2\",\"action\":{\"type\":\"FRIEND\"},\"source\":{\"_id\":\"u3\",\"title\":\"Ben\"}},"
                + "{\"_id\":\"n1\",\"action\":{\"type\":\"FRIEND_REQUEST\",\"data\":{\"friendRequestId\":\"fr1\"}},\"source\":{\"_id\":\"u2\",\"title\":\"Ann\"}}],"
                + "\"metadata\":{\"skip\":0,\"limit\":5,\"hasMore\":false,\"totalCount\":2}}");
        // The loop waits until the first row is n2; if the reload asked during the first load
        // brought nothing, n1 would stay first.
        viewModel.reloadNotifications();
        for (int i = 0; i < 100 && (page.get() == null || page.get().get(0) == null || !"n2".equals(page.get().get(0).getId())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("n2", page.get().get(0).getId());
    }

    @Test
    public void invitationsRowShowsAgainOnARowHiddenBefore() throws Exception {
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        NotificationsViewModel viewModel = viewModel();
        // No backend answer is needed here, since both notifications are built in the test.
        NotificationViewHolder holder = new NotificationViewHolder(LayoutInflater.from(app), new FrameLayout(app), viewModel.getBadgeCount(), viewModel);
        // A row without a source is hidden; the recycled row then gets an invitations notification.
        holder.bind(new Notification("n3", null, new NotificationAction(NotificationAction.Type.LIKE, null), null), null, 0);
        assertEquals(View.GONE, holder.itemView.getVisibility());
        // The same holder is bound again at position 1, as a recycled row would be.
        holder.bind(new Notification("n4", null, new NotificationAction(NotificationAction.Type.INVITATIONS_RECEIVED, null), null), null, 1);
        // The row's visibility must be set back on bind, not only when it is hidden.
        assertEquals(View.VISIBLE, holder.itemView.getVisibility());
    }
}
