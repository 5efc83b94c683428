package app.account.action;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import live.hatch.HatchApplication;
import live.hatch.data.user.RelationshipStatus;
import live.hatch.service.IUserDataService;

import app.linking.token.UserProfile;

import static org.junit.Assert.assertEquals;

/** A confirmed unfollow stores the person as no longer followed. */
@RunWith(RobolectricTestRunner.class)
public class UnfollowPendingActionTest {

    @Test
    public void unfollowStoresThePersonAsNotFollowed() {
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        IUserDataService users = app.getUserDataService();
        UserProfile cat = users.mergeUser(new UserProfile("u-cat", RelationshipStatus.FOLLOWING));
        new UnfollowPendingAction(cat).execute(app);
        assertEquals(RelationshipStatus.HAS_ACCOUNT, users.mergeUser(new UserProfile("u-cat", false)).resolveRelationshipStatus());
    }
}
