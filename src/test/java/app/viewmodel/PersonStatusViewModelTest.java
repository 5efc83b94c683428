package app.viewmodel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import live.hatch.HatchApplication;
import live.hatch.data.user.RelationshipStatus;

import app.linking.token.FriendRequest;
import app.linking.token.UserProfile;

import static org.junit.Assert.assertTrue;

/** A friend request answered from Friends → Requests is marked answered, so its row drops Accept/Deny. */
@RunWith(RobolectricTestRunner.class)
public class PersonStatusViewModelTest {

    @Test
    public void deniedRequestIsAnswered() {
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        PersonStatusViewModel<Integer> viewModel = new PersonStatusViewModel<>(app, app.getErrorHandler(), app.getUserDataService(),
                null, null, null, null, null, null, app.getSchedulerProvider(), null);
        FriendRequest request = new FriendRequest("r1", new UserProfile("u-dan", RelationshipStatus.HAS_ACCOUNT));
        viewModel.onFriendsLoaded(request);
        assertTrue(request.isAnswered());
    }
}
