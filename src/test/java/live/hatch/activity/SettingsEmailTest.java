/*
 * Drives the phone's Settings screen under Robolectric against a local stub backend that answers
 * the own-profile GET and PUT, and checks that an e-mail entered in the Email row reaches the PUT
 * body. setUp signs in and starts the stub before each test, and tearDown stops it. The test opens
 * Settings, waits for the loaded name, lets the home page's loading end, opens the row's editor,
 * then types the address and presses ENTER.
 */
package live.hatch.activity;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;


import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.RecordedRequest;

import live.hatch.TestBackend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's Settings: an e-mail typed into the Email row with ENTER is saved to the own profile.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsEmailTest {
    private TestBackend backend;

    /**
     * Signing in first makes the main activity start as a signed-in user, so it asks the stub for
     * the profile.
     */
    @Before
    public void setUp() throws Exception {
        TestBackend.signIn();
        backend = new TestBackend()
                .answer("GET /profiles/my", "{\"_id\":\"u1\",\"name\":\"Ann\",\"settings\":{}}")
                .answer("PUT /profiles/my", "{\"_id\":\"u1\",\"name\":\"Ann\",\"email\":\"ann@example.com\",\"settings\":{}}")
                .start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void typedEmailIsSavedOnEnter() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createMainIntent(RuntimeEnvironment.getApplication())).setup().get();
        main.openSettings("MENU");
        // The predicate waits until the nickname row shows the name from the stubbed GET, so the
        // fragment holds loaded profile data before the Email row is used.
        SettingsFragment settings = TestBackend.awaitFragment(main, SettingsFragment.class, 250,
                found -> "Ann".equals(found.nickView.getValue()));

        // Home's loading ends (2 s debounce) and shows the page, laid out as on a device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The click opens the row's edit fields, and the idle lets that finish on the main looper
        // before the field is read.
        settings.emailView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText field = settings.emailView.editFields.editValueView;
        field.setText("ann@example.com");
        // ENTER is sent as a down and then an up event, the way a key press arrives.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

        // The check only looks for the email pair in the body, so other profile fields may also be
        // sent.
        RecordedRequest put = backend.request("PUT /profiles/my");
        assertTrue(put.getBody().readUtf8().contains("\"email\":\"ann@example.com\""));
    }
}
