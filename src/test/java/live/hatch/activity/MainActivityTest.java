package live.hatch.activity;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.catalog.model.RoomSection;
import live.hatch.HatchApplication;
import live.hatch.TestBackend;
import live.hatch.data.item.Room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen of a user past the first run loads the rooms, and each room page its games,
 * from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        // Signed in with an unexpired token, privacy notice seen.
        TestBackend.signIn();
        RuntimeEnvironment.getApplication().getSharedPreferences("FtuState", 0).edit()
                .putBoolean("ftu_privacy_policy_notice_1", false).commit();
        backend = new TestBackend()
                .answer("GET /profiles/my", "{\"_id\":\"u1\",\"name\":\"Ann\"}")
                .answer("POST /configs", "{}")
                .answer("GET /profile-groups/my", "{}")
                .answer("GET /client/subscriptions/available", "[]")
                .answer("GET /profiles/my/relations", "{}")
                .answer("GET /profiles/my/notifications/count", "{}")
                .answer("GET /lists/my-games", "{\"items\":[]}")
                .answer("GET /rooms/", "[{\"_id\":\"r1\",\"roomId\":\"home\",\"name\":\"Home\"},"
                        + "{\"_id\":\"r2\",\"roomId\":\"action\",\"name\":\"Action\",\"defaultRoom\":true},"
                        + "{\"_id\":\"r3\",\"roomId\":\"kids\",\"name\":\"Kids\",\"hidden\":true},"
                        + "{\"_id\":\"r4\",\"roomId\":\"ab_blue_room\",\"name\":\"Blue\"}]")
                .answer("GET /rooms/r2/content", "{\"blocks\":[{\"type\":\"GRID\",\"_id\":\"b1\","
                        + "\"items\":[{\"_id\":\"g1\",\"name\":\"Space Race\"}]}]}")
                .start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void homeScreenShowsRoomsAndGamesFromBackend() throws Exception {
        MainActivity activity = start();
        List<List<RoomSection>> pages = new ArrayList<>();
        for (int i = 0; i < 100 && pages.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (pages.isEmpty() && fragment instanceof RecommendationsFragment
                        && "r2".equals(((RecommendationsFragment) fragment).getRoomId())) {
                    ((RecommendationsFragment) fragment).viewModel.getRecommendations().subscribe(pages::add);
                }
            }
            Thread.sleep(50);
        }

        // Hidden rooms and rooms of an inactive A/B group stay off the home pages; the default
        // room is selected, and its page holds the room's games.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Arrays.asList("Home", "Action"), names(activity.viewModel.recommendedRoomsSubject.getValue()));
        assertEquals(Arrays.asList("Kids"), names(activity.viewModel.extraRoomsSubject.getValue()));
        assertEquals(1, activity.viewModel.getSelectedPosition());
        assertEquals("Space Race", pages.get(0).get(0).getSections().getBlocks().get(0).getItems().get(0).getName());
    }

    @Test
    public void kidsModeKeepsOnlyParentalLockRooms() throws Exception {
        backend.answer("GET /rooms/", "[{\"_id\":\"r1\",\"roomId\":\"home\",\"name\":\"Home\"},"
                + "{\"_id\":\"r5\",\"roomId\":\"tots\",\"name\":\"Tots\",\"parentalLock\":true}]");
        ((HatchApplication) RuntimeEnvironment.getApplication()).getAdService().setLocked(true);

        MainActivity activity = start();
        for (int i = 0; i < 100 && activity.viewModel.recommendedRoomsSubject.getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals(Arrays.asList("Tots"), names(activity.viewModel.recommendedRoomsSubject.getValue()));
    }

    @Test
    public void gameFromWidgetOpensItsDetails() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("widget", 0).edit().putString("GAME_ID", "g1").commit();

        start();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(50);
        }

        assertEquals(ItemDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("g1", next.getStringExtra(ItemDetailsActivity.CONTENT_ID_EXTRA));
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class,
                MainActivity.createMainIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    private static List<String> names(List<Room> rooms) {
        List<String> names = new ArrayList<>();
        for (Room room : rooms) {
            names.add(room.getName());
        }
        return names;
    }
}
