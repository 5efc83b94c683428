/*
 * Tests party actions through the AccountService the application returns from getCrashReporter,
 * against a stub backend, with a session signed in by testing token. The tests send an invitation,
 * join by code, and join a group that has only one member, which must make the app leave it and
 * fail. They also check a join the backend rejects, and a pushed invitation that is stored under
 * its event name. Request bodies are checked by finding the matching recorded request.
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
import live.hatch.exceptions.JoinedGroupNotExistsException;
import okhttp3.mockwebserver.RecordedRequest;

import app.multiplayer.group.FlatGroupInvitationReference;
import app.notification.data.TaggedValue;
import app.presenter.AccountService;


import static live.hatch.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Parties through the group service the party screens take from the app (getCrashReporter).
 */
@RunWith(RobolectricTestRunner.class)
public class UserGroupServiceTest {
    private static final String TWO_MEMBERS = "{\"_id\":\"g1\",\"profiles\":[{},{}]}";
    private TestBackend backend;
    private AccountService groups;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend()
                .answer("GET /profile-groups/my", TWO_MEMBERS)
                .answer("POST /profile-groups/leave", "{}")
                .answer("POST /auth/token", ChatServiceTest.TOKEN)
                .start();
        // Signed in with a testing token the backend answers, as the app's testing sign-in does.
        await(((HatchApplication) RuntimeEnvironment.getApplication()).getTestingTokenAuthProvider().fetchContent("test"));
        // getCrashReporter is the accessor that returns the group service, so it is used as it
        // stands.
        groups = ((HatchApplication) RuntimeEnvironment.getApplication()).getCrashReporter();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Skips recorded requests until one matches both method and path exactly, and fails after 5 s
     * with no further request.
     */
    private RecordedRequest request(String methodAndPath) throws InterruptedException {
        RecordedRequest r;
        while ((r = backend.server.takeRequest(5, TimeUnit.SECONDS)) != null) {
            if ((r.getMethod() + " " + r.getPath()).equals(methodAndPath)) {
                return r;
            }
        }
        throw new AssertionError("no " + methodAndPath);
    }

    @Test
    public void inviteFriendCreatesPartyInvitation() throws Exception {
        backend.answer("POST /profile-groups/my/invitations", "{\"profileGroup\":" + TWO_MEMBERS
                + ",\"invitation\":{\"_id\":\"i1\",\"type\":\"IN_APP\",\"profile\":\"u2\"}}");

        // The invitation id in the returned reference must come from the invitation object nested
        // in the answer.
        Object result = await(groups.createInviteGroupFor("u2", null));

        assertEquals("i1", ((FlatGroupInvitationReference) result).getInvitationId());
        String body = request("POST /profile-groups/my/invitations").getBody().readUtf8();
        // The request must name the invitation type and the invited profile as profileId.
        assertTrue(body, body.contains("\"type\":\"IN_APP\"") && body.contains("\"profileId\":\"u2\""));
    }

    @Test
    public void pushedInvitationWaitsForTheOverlayUnderItsId() throws Exception {
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        // Feeds an invited event with its JSON payload into the group notification service, the
        // way a pushed notification arrives.
        app.groupNotificationService.get().requestPermission("client:profile-group:invited",
                "{\"profileGroup\":{\"_id\":\"g1\"},\"invite\":{\"_id\":\"i1\",\"profile\":\"u2\"}}", null);

        // The notification store keeps the invitation under the event name, where an overlay can
        // pick it up.
        Object invite = await(app.getNotificationStore().observeItem("client:profile-group:invited"));

        // The key of the stored value is the invitation's id, i1.
        assertEquals("i1", ((TaggedValue<?>) invite).getKey());
    }

    @Test
    public void joinByCodeSendsCode() throws Exception {
        backend.answer("POST /profile-groups/join", TWO_MEMBERS);

        // getGroupStatus("abc") joins the group by code, and the answer with two members makes the
        // join succeed.
        Object result = await(groups.getGroupStatus("abc"));

        assertTrue(String.valueOf(result), result != null && !(result instanceof Throwable));
        assertTrue(request("POST /profile-groups/join").getBody().readUtf8().contains("\"code\":\"abc\""));
    }

    @Test
    public void joiningGroupOfOneLeavesItAndFails() throws Exception {
        // With only one member, the joined group counts as not existing, so the join must fail
        // with JoinedGroupNotExistsException and a leave request must follow.
        backend.answer("POST /profile-groups/join", "{\"_id\":\"g1\",\"profiles\":[{}]}");

        Object result = await(groups.getGroupStatus("abc"));

        assertTrue(String.valueOf(result), result instanceof JoinedGroupNotExistsException);
        assertNotNull(request("POST /profile-groups/leave"));
    }

    @Test
    public void joinRejectedByBackendFails() throws Exception {
        // No join answer is registered, so the failure must be a Throwable other than the
        // one-member case.
        Object result = await(groups.getGroupStatus("abc"));

        assertTrue(String.valueOf(result), result instanceof Throwable
                && !(result instanceof JoinedGroupNotExistsException));
    }
}
