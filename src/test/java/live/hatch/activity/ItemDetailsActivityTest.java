/*
 * Opens the game details screen for id g1 against a fake backend that serves the profile, the item
 * and its likes. The first test collects the view model's details emissions and checks the name
 * and publisher. The second waits for the likers and the description view. setUp stores the
 * privacy-notice flag before any activity starts. The last test opens the screen with an intent
 * carrying neither game id nor data and expects the activity to finish during setup.
 */
package live.hatch.activity;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import android.widget.TextView;

import app.linking.token.UserProfile;
import live.hatch.R;
import live.hatch.TestBackend;
import live.hatch.data.item.ItemDetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A game's details page loads the game from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemDetailsActivityTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.signIn();
        // The flag is stored with commit() before the activity is built, so the screen sees it
        // from its first read.
        RuntimeEnvironment.getApplication().getSharedPreferences("FtuState", 0).edit()
                .putBoolean("ftu_privacy_policy_notice_1", false).commit();
        backend = new TestBackend()
                .answer("GET /profiles/my", "{\"_id\":\"u1\",\"name\":\"Ann\"}")
                .answer("GET /items/g1", "{\"_id\":\"g1\",\"itemVersionId\":\"v1\",\"name\":\"Space Race\","
                        + "\"publisher\":\"Acme\",\"description\":\"Race to the stars.\"}")
                .answer("GET /items/g1/likes", "{\"results\":[{\"_id\":\"u2\",\"name\":\"Bob\"}],"
                        + "\"metadata\":{\"skip\":0,\"hasMore\":false,\"totalCount\":1}}")
                .start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void detailsPageShowsGameFromBackend() throws Exception {
        ItemDetailsActivity activity = Robolectric.buildActivity(ItemDetailsActivity.class,
                ItemDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), "g1", null)).setup().get();
        List<ItemDetails> details = new ArrayList<>();
        // Subscribing collects every emission; the loop below stops as soon as the first one
        // arrives.
        activity.viewModel.detailsValue().subscribe(details::add);
        // Up to 100 rounds of draining the main looper plus a 50 ms sleep, since the backend reply
        // is produced off the main thread.
        for (int i = 0; i < 100 && details.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals("Space Race", details.get(0).getName());
        assertEquals("Acme", details.get(0).getPublisher());
    }

    @Test
    public void detailsBodyShowsDescriptionAndLikers() throws Exception {
        ItemDetailsActivity activity = Robolectric.buildActivity(ItemDetailsActivity.class,
                ItemDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), "g1", null)).setup().get();
        // The likers are awaited before looking for the description; the cast below expects the
        // emitted state to be a list of profiles.
        Object likers = TestBackend.await(activity.viewModel.playersState());
        TextView description = null;
        for (int i = 0; i < 100 && description == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            description = activity.findViewById(R.id.item_details_top_description);
            Thread.sleep(50);
        }

        // Only the first 18 characters are compared, the length of "Race to the stars.", so
        // anything the view adds after the description does not fail the test.
        assertEquals("Race to the stars.", description.getText().toString().substring(0, 18));
        // The served liker name, Bob, is expected back as the profile's nick.
        assertEquals("Bob", ((List<UserProfile>) likers).get(0).getNick());
    }

    @Test
    public void pageWithoutGameOrLinkCloses() {
        // A plain intent with no content id extra and no link data.
        ItemDetailsActivity activity = Robolectric.buildActivity(ItemDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ItemDetailsActivity.class)).setup().get();

        assertTrue(activity.isFinishing());
    }
}
