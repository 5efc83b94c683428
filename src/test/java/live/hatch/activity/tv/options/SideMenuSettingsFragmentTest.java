/*
 * Tests the TV side-menu settings and profile fragments reached from RoomsTvActivity, with TV mode
 * on, touch mode off and a stubbed main screen, rooms list, own profile and profile update.
 * openSettings pauses the home and waits until SideMenuSettingsFragment shows the profile's name.
 * The tests drive that fragment with a click and ENTER keys, probe focus searches from its rows,
 * or read its phone field. The profile-menu test instead stops the home and waits for
 * SideMenuProfileFragment.
 */
package live.hatch.activity.tv.options;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.util.List;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWindowManagerGlobal;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.mockwebserver.RecordedRequest;

import app.util.DeviceInfo;
import live.hatch.TestBackend;
import live.hatch.activity.tv.RoomsTvActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The TV's settings by remote: OK on Name opens its editor, and a typed name with ENTER is saved
 * to the own profile; the arrow keys never move focus out of the open menu to the home under it.
 * The Options row's Profile menu takes focus (its Done) once it opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land-television")
public class SideMenuSettingsFragmentTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.useTv();
        TestBackend.signIn();
        // A TV has no touch mode.
        ReflectionHelpers.callStaticMethod(ShadowWindowManagerGlobal.class, "setInTouchMode", ReflectionHelpers.ClassParameter.from(boolean.class, false));
        // The PUT answer echoes the new name, so the updated profile reads back as Kwame Mensah.
        backend = new TestBackend()
                .answerMainScreen()
                .answer("GET /rooms/", "[]")
                .answer("GET /profiles/my", "{\"_id\":\"u1\",\"name\":\"Ann\",\"settings\":{}}")
                .answer("PUT /profiles/my", "{\"_id\":\"u1\",\"name\":\"Kwame Mensah\",\"settings\":{}}")
                .start();
    }

    @After
    public void tearDown() throws Exception {
        // Clears the TV-mode flag so it does not carry into other tests in the same process.
        DeviceInfo.IS_TV_MODE.value = null;
        backend.stop();
    }

    private static RoomsTvActivity openHome() {
        return Robolectric.buildActivity(RoomsTvActivity.class,
                RoomsTvActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    /** Home, then the Options row's Settings, once it shows the own profile. */
    private SideMenuSettingsFragment openSettings() throws Exception {
        RoomsTvActivity home = openHome();
        // The home is paused before the wait; the fragment counts as ready only once its name row
        // reads Ann, the stubbed profile name.
        home.pause();
        return TestBackend.awaitFragment(home, SideMenuSettingsFragment.class, 250,
                found -> "Ann".equals(found.views.nameView.getValue()));
    }

    @Test
    public void typedNameIsSavedOnEnter() throws Exception {
        SideMenuSettingsFragment settings = openSettings();

        // The idle lets the Name editor open before its text is set.
        settings.views.nameView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        settings.views.nameView.editFields.editValueView.setText("Kwame Mensah");
        // Both the down and the up event of ENTER are sent, as a key press from a remote would;
        // the save is then checked on the recorded PUT body, not on the screen.
        settings.views.nameView.editFields.editValueView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        settings.views.nameView.editFields.editValueView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

        RecordedRequest put = backend.request("PUT /profiles/my");
        assertTrue(put.getBody().readUtf8().contains("\"name\":\"Kwame Mensah\""));
    }

    @Test
    public void focusStaysInsideTheMenu() throws Exception {
        SideMenuSettingsFragment settings = openSettings();

        // Every focusable view in the menu is tried in all four directions. A search may find
        // nothing (null) or another view of the same list, but never a view outside it, such as
        // the home under the menu.
        List<View> rows = settings.getView().getFocusables(View.FOCUS_DOWN);
        for (View row : rows) {
            for (int direction : new int[] {View.FOCUS_UP, View.FOCUS_DOWN, View.FOCUS_LEFT, View.FOCUS_RIGHT}) {
                View next = row.focusSearch(direction);
                assertTrue(row + " " + direction + " -> " + next, next == null || rows.contains(next));
            }
        }
    }

    @Test
    public void profileMenuPutsFocusOnItsDoneOnceItOpens() throws Exception {
        RoomsTvActivity home = openHome();
        // Here the home is stopped rather than paused, and the wait is for the profile fragment's
        // name instead of the settings one.
        home.stop();
        SideMenuProfileFragment profile = TestBackend.awaitFragment(home, SideMenuProfileFragment.class, 250,
                found -> "Ann".contentEquals(found.views.nameView.getText()));

        // findFocus on the decor view returns the focused view anywhere in the window; it must be
        // the profile fragment's own done view.
        assertSame(profile.doneView, home.getWindow().getDecorView().findFocus());
    }

    @Test
    public void phoneNumberOfTheProfileShows() throws Exception {
        // A second answer for the same request, given before the screen opens, adds a phone number
        // to the profile this test sees.
        backend.answer("GET /profiles/my", "{\"_id\":\"u1\",\"name\":\"Ann\",\"phoneNumber\":\"+15551234567\",\"settings\":{}}");
        SideMenuSettingsFragment settings = openSettings();

        assertEquals(View.VISIBLE, settings.views.phoneView.getVisibility());
        assertEquals("+15551234567", settings.views.phoneView.getText().toString());
    }
}
