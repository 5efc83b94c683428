/*
 * Drives a competition popup under a television configuration and checks remote-control focus.
 * Setup switches the app to TV mode, turns touch mode off and serves one game's item. The test
 * opens that game's details, shows the popup, then pumps the main looper until Play game takes
 * focus before checking where UP leads. Teardown clears the TV flag and stops the backend.
 */
package live.hatch.view.competition;

import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWindowManagerGlobal;
import org.robolectric.util.ReflectionHelpers;

import app.competition.data.Competition;
import app.util.DeviceInfo;
import live.hatch.TestBackend;
import live.hatch.activity.tv.RecommendationDetailsActivity;
import live.hatch.data.item.ItemDetails;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * On a TV the competition offer over a game's details page takes the remote: Play game holds
 * focus once it opens, and UP moves to Play competition.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land-television")
public class CompetitionAvailableBottomPopupTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.useTv();
        // A TV has no touch mode.
        ReflectionHelpers.callStaticMethod(ShadowWindowManagerGlobal.class, "setInTouchMode", ReflectionHelpers.ClassParameter.from(boolean.class, false));
        backend = new TestBackend()
                .answer("GET /items/g1", "{\"_id\":\"g1\",\"itemVersionId\":\"v1\",\"name\":\"Space Race\"}")
                .start();
    }

    @After
    public void tearDown() throws Exception {
        // IS_TV_MODE is static state, so clearing its value keeps this test's TV setting from
        // carrying into later tests.
        DeviceInfo.IS_TV_MODE.value = null;
        backend.stop();
    }

    @Test
    public void playGameHoldsFocusOnATv() throws Exception {
        RecommendationDetailsActivity activity = TestBackend.openDetails("g1", "v1");
        CompetitionAvailableBottomPopup popup = CompetitionAvailableBottomPopup.newInstance(
                new ItemDetails("g1", "v1", "Space Race"), new Competition(), true);
        activity.showPopup(popup);
        // Polls up to 250 times with 20 ms sleeps, about five seconds, and stops early once the
        // view exists and is focused; the null check comes first because the field stays unset
        // until the popup builds its views.
        for (int i = 0; i < 250 && (popup.playGameView == null || !popup.playGameView.isFocused()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(popup.playGameView.isFocused());
        assertSame(popup.playCompetitionView, popup.playGameView.focusSearch(View.FOCUS_UP));
    }
}
