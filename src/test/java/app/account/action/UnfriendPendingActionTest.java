/*
 * Checks with Robolectric that UnfriendPendingAction moves a stored friend back to HAS_ACCOUNT in
 * the application's user data service.
 */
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

/** A confirmed unfriend stores the person as no longer a friend. */
@RunWith(RobolectricTestRunner.class)
public class UnfriendPendingActionTest {

    @Test
    public void unfriendStoresThePersonAsNoLongerAFriend() {
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        IUserDataService users = app.getUserDataService();
        // Seeds u-ann as a friend so the action has a relationship to remove.
        UserProfile ann = users.mergeUser(new UserProfile("u-ann", RelationshipStatus.FRIEND));
        new UnfriendPendingAction(ann).execute(app);
        // Merging a bare profile for u-ann reads back the stored state after the action.
        assertEquals(RelationshipStatus.HAS_ACCOUNT, users.mergeUser(new UserProfile("u-ann", false)).resolveRelationshipStatus());
    }
}
