package live.hatch.view.control;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import live.hatch.data.user.RelationshipStatus;

import static org.junit.Assert.assertEquals;

/** A row whose person calls for no relationship button (NONE, as a comment or like row starts) shows none. */
@RunWith(RobolectricTestRunner.class)
public class RelationshipStatusViewTest {

    @Test
    public void noneShowsNeitherFriendNorInvited() {
        RelationshipStatusView view = new RelationshipStatusView(RuntimeEnvironment.getApplication());
        view.setRelationshipStatus(RelationshipStatus.NONE, false);
        assertEquals(View.GONE, view.friendView.getVisibility());
        assertEquals(View.GONE, view.invitedView.getVisibility());
    }
}
