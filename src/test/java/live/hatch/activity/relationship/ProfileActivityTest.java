/*
 * Drives ProfileActivity in Robolectric against stubbed profile and feed endpoints, signing in
 * before each test and stopping the backend after. Every test goes through open, which builds the
 * activity from its intent and polls until the name view is filled, so each check runs on a loaded
 * profile. The tests then read the menu and action visibility, click the settings label, call the
 * profile view model's launchItem, or poll for the feed row.
 */
package live.hatch.activity.relationship;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import live.hatch.R;
import live.hatch.TestBackend;
import live.hatch.activity.SettingsFragment;
import live.hatch.activity.profile.UserProfileFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Another user's profile screen, as the navigator opens it: the name comes from the backend, and
 * another user's profile has the report menu (which opens the report), the own one the settings
 * action instead; the profile's feed shows as it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.signIn();
        // The own profile is the one opened as u1, the same id the stubbed my-profile answer
        // carries. Only u2's feed is stubbed; its one BECAME_FRIENDS entry carries Ben as its
        // content, the name the feed test reads from the row title.
        backend = new TestBackend()
                .answer("GET /profiles/u2", "{\"_id\":\"u2\",\"name\":\"Ann\"}")
                .answer("GET /profiles/u1", "{\"_id\":\"u1\",\"name\":\"Me\"}")
                .answer("GET /profiles/my", "{\"_id\":\"u1\",\"name\":\"Me\"}")
                .answer("GET /profiles/u2/feed", "{\"results\":[{\"_id\":\"f1\",\"type\":\"BECAME_FRIENDS\",\"targetType\":\"PROFILE\","
                        + "\"targetId\":\"u3\",\"createdAt\":1765000000000,\"content\":{\"_id\":\"u3\",\"name\":\"Ben\"}}],\"metadata\":{\"skip\":0,\"totalCount\":1}}")
                .start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Builds the activity for the given id with source "TEST" and 0 as the last argument, then
     * polls at most 100 rounds of idle plus a 50 ms sleep, about 5 s in all. It stops once the
     * name view exists and has text; the real sleep lets time pass for the mock server's answer,
     * which idling alone does not give.
     */
    private ProfileActivity open(String profileId, String expectedName) throws Exception {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class,
                ProfileActivity.createIntent(RuntimeEnvironment.getApplication(), profileId, "TEST", 0)).setup().get();
        TextView name = null;
        for (int i = 0; i < 100 && (name == null || name.getText().length() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            name = activity.findViewById(R.id.user_profile_name);
        }
        // If the poll ran out with no view found, name is still null and this line throws instead
        // of failing the assertion.
        assertEquals(expectedName, name.getText().toString());
        // One more idle, so work posted along with the name has run before the caller's checks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsOtherUsersProfile() throws Exception {
        ProfileActivity activity = open("u2", "Ann");
        // Another user's profile shows the report menu and hides the settings action; the
        // own-profile test expects the reverse.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_profile_menu).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.user_profile_action).getVisibility());
    }

    @Test
    public void ownProfileShowsSettingsNotReport() throws Exception {
        ProfileActivity activity = open("u1", "Me");
        assertEquals(View.GONE, activity.findViewById(R.id.user_profile_menu).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_profile_action).getVisibility());
    }

    @Test
    public void settingsWordOpensSettings() throws Exception {
        ProfileActivity activity = open("u1", "Me");
        activity.findViewById(R.id.user_profile_action_label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SettingsFragment));
    }

    @Test
    public void reportInTheMenuOpensTheReport() throws Exception {
        ProfileActivity activity = open("u2", "Ann");
        // The menu is not clicked: launchItem is called on the view model of each
        // UserProfileFragment found, and the manager is then searched for a ReportProfileFragment.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UserProfileFragment) {
                ((UserProfileFragment) fragment).viewModel.launchItem();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ReportProfileFragment));
    }

    @Test
    public void feedOfTheProfileShowsWhenItOpens() throws Exception {
        ProfileActivity activity = open("u2", "Ann");
        TextView friend = null;
        // Up to 100 rounds, each advancing the main looper's clock by 50 ms and sleeping 20 ms.
        // Unlike idle, idleFor also runs delayed tasks that come due in that span.
        for (int i = 0; i < 100 && friend == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            friend = activity.findViewById(R.id.profile_feed_title);
        }
        // A view still missing after the poll makes this line throw.
        assertEquals("Ben", friend.getText().toString());
    }
}
