/*
 * Runs UnfollowPendingAction against the application's own user data service under Robolectric.
 * One test checks the stored relationship; the other uses a TestBackend answering the own profile
 * to check the own follows count.
 */
package app.account.action;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import live.hatch.HatchApplication;
import live.hatch.TestBackend;
import live.hatch.data.user.RelationshipStatus;
import live.hatch.service.IUserDataService;

import app.linking.token.UserProfile;
import app.result.Result;

import static org.junit.Assert.assertEquals;

/** A confirmed unfollow stores the person as no longer followed. */
@RunWith(RobolectricTestRunner.class)
public class UnfollowPendingActionTest {

    @Test
    public void unfollowStoresThePersonAsNotFollowed() {
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        IUserDataService users = app.getUserDataService();
        // mergeUser returns the stored profile, here seeded as followed so the action has
        // something to undo.
        UserProfile cat = users.mergeUser(new UserProfile("u-cat", RelationshipStatus.FOLLOWING));
        new UnfollowPendingAction(cat).execute(app);
        // Merging a bare profile with the same id is used to read back the stored state for u-cat.
        assertEquals(RelationshipStatus.HAS_ACCOUNT, users.mergeUser(new UserProfile("u-cat", false)).resolveRelationshipStatus());
    }

    @Test
    public void unfollowLowersTheOwnFollowingCount() throws Exception {
        // The own profile starts with 2 follows, so the unfollow is expected to leave 2 - 1 = 1.
        TestBackend backend = new TestBackend()
                .answer("GET /profiles/my", "{\"_id\":\"u1\",\"name\":\"Ann\",\"socialStats\":{\"follows\":2}}").start();
        try {
            TestBackend.signIn();
            HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
            IUserDataService users = app.getUserDataService();
            // Waits until the own profile has loaded, so the count exists before the action lowers
            // it.
            TestBackend.await(users.observeOwnProfile().filter(Result::hasDataValue));
            UserProfile cat = users.mergeUser(new UserProfile("u-cat", RelationshipStatus.FOLLOWING));
            new UnfollowPendingAction(cat).execute(app);
            // Lets queued work finish before the count is read.
            TestBackend.idle();
            assertEquals(1, users.mergeUser(new UserProfile("u1", false)).getSocialStatistics().getFollows());
        } finally {
            // Runs even when an assertion fails, so the server never outlives the test.
            backend.stop();
        }
    }
}
