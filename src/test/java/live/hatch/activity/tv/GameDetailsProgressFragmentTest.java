/*
 * Opens the TV details page for item g1, version v1, in a landscape television configuration and
 * waits for its leaderboard fragment to have a view. It then clicks the fragment's toggle and
 * checks that a later scores request asks for friends. TV mode is switched on in setup and its
 * flag cleared in teardown.
 */
package live.hatch.activity.tv;



import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.RecordedRequest;

import app.util.DeviceInfo;
import live.hatch.TestBackend;

import static org.junit.Assert.assertNotNull;

/**
 * The TV details page's leaderboard: the toggle the fragment binds is the All/Friends filter's
 * own, so turning it on asks for the friends' scores.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land-television")
public class GameDetailsProgressFragmentTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.useTv();
        TestBackend.signIn();
        // The item stub enables leaderboards; scores answer with an empty page, so the leaderboard
        // loads with no rows.
        backend = new TestBackend()
                .answer("GET /profiles/my", "{\"_id\":\"u1\",\"name\":\"Ann\"}")
                .answer("GET /items/g1", "{\"_id\":\"g1\",\"itemVersionId\":\"v1\",\"name\":\"Space Race\",\"leaderboardsEnabled\":true}")
                .answer("GET /client/scores", "{\"results\":[],\"metadata\":{\"skip\":0,\"hasMore\":false,\"totalCount\":0}}")
                .start();
    }

    @After
    public void tearDown() throws Exception {
        // Clears the TV-mode flag so later tests in the same process don't start in TV mode.
        DeviceInfo.IS_TV_MODE.value = null;
        backend.stop();
    }

    @Test
    public void boundToggleAsksForFriendsScores() throws Exception {
        RecommendationDetailsActivity activity = TestBackend.openDetails("g1", "v1");
        GameDetailsProgressFragment leaderboard = TestBackend.awaitFragment(activity, GameDetailsProgressFragment.class, 250,
                found -> found.getView() != null);

        leaderboard.toggleButton.performClick();

        RecordedRequest friends = null;
        // Walks the recorded scores requests in order until one has friends=true in its path or
        // none remain. Earlier requests for unfiltered scores fail the check and are passed over.
        for (RecordedRequest request = backend.request("GET /client/scores"); request != null && friends == null;
                request = backend.request("GET /client/scores")) {
            if (request.getPath().contains("friends=true")) {
                friends = request;
            }
        }
        assertNotNull(friends);
    }
}
