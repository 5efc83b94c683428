/*
 * Tests the settings screen and its view model against a stub backend, using a session signed in
 * by phone. The tests open the screen from the home screen and wait until the profile name shows.
 * They enter a blank name and a malformed email and check the errors that appear. A changed
 * notification toggle is checked by finding the PUT to the own profile among the recorded
 * requests. Sign-out is checked by the signed-in flag and a logout request.
 */
package app.settings;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;


import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.linking.token.NotificationSettings;
import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.TestBackend;
import live.hatch.activity.MainActivity;
import live.hatch.activity.SettingsFragment;
import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings, with the services the settings screen hands its view model: the screen opens from the
 * home screen with the profile, a changed toggle is saved to the own profile on the backend, and
 * signing out ends the session.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsViewModelTest {
    private TestBackend backend;
    private HatchApplication app;
    private SettingsViewModel model;

    /**
     * Takes the first value from the source and polls for it for at most 250 × 20 ms, about 5 s,
     * idling the main looper on each pass. It returns null on a timeout or an error, and an error
     * is only printed.
     */
    private static <T> T await(Observable<T> source) throws InterruptedException {
        AtomicReference<T> value = new AtomicReference<>();
        source.take(1).subscribe(value::set, Throwable::printStackTrace);
        for (int i = 0; i < 250 && value.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return value.get();
    }

    @Before
    public void setUp() throws Exception {
        // The token answer lets the phone sign-in succeed, the profile answer gives the name
        // "Player" with likes set to false, and the PUT and logout answers let saving and sign-out
        // complete.
        backend = new TestBackend()
                .answer("POST /auth/token", "{\"token\":\"access-1\",\"refreshToken\":\"refresh-1\",\"profileId\":\"profile-1\"}")
                .answer("GET /profiles/my", "{\"_id\":\"profile-1\",\"name\":\"Player\",\"settings\":{\"likes\":false}}")
                .answer("PUT /profiles/my", "{}")
                .answer("POST /auth/logout", "{}")
                .start();
        app = (HatchApplication) RuntimeEnvironment.getApplication();
        // A null here means the sign-in gave no value within about 5 s.
        assertNotNull(await(app.getPhoneAuthService().login("15551234567", "verification-key", false)));
        // The view model gets the same services from the application that the settings screen
        // hands it.
        model = new SettingsViewModel(app, app.getErrorHandler(), app.getUserDataService(), app.getClientInfo(),
                app.getAuthenticationService(), app.getAccountService(), app.getLicenseService(), app.getBidService(),
                app.getVideoService(), app.getSdkInitializer(), app.getPermissionService(), app.getSessionStore());
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void settingsOpenWithTheProfile() throws Exception {
        assertEquals("Player", openSettings().nickView.getValue());
    }

    @Test
    public void blankNameShowsTheNameErrorAndStaysInEditMode() throws Exception {
        SettingsFragment settings = openSettings();
        settings.nickView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A name made only of a space counts as blank, so the name error must show and the field
        // must stay in edit mode.
        settings.nickView.editFields.editValueView.setText(" ");
        settings.nickView.editFields.editValueView.onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertEquals(app.getString(R.string.ftu_nick_format_error_title), settings.nickView.errorView.getText().toString());
        assertTrue(settings.nickView.isEditMode());
    }

    @Test
    public void emailEditsOnATapAndAMalformedOneShowsItsError() throws Exception {
        SettingsFragment settings = openSettings();
        settings.emailView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.emailView.isEditMode());
        // The value has no "@", so confirming it must show the email error.
        settings.emailView.editFields.editValueView.setText("name.example.org");
        settings.emailView.editFields.editValueView.onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertEquals(app.getString(R.string.settings_email_error), settings.emailView.errorView.getText().toString());
    }

    private SettingsFragment openSettings() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createMainIntent(app)).setup().get();
        main.openSettings("MENU");
        // Waits until the fragment shows the profile name "Player", so the tests that edit fields
        // start only after the profile has loaded.
        return TestBackend.awaitFragment(main, SettingsFragment.class, 100, settings -> "Player".equals(settings.nickView.getValue()));
    }

    @Test
    public void changedToggleIsSavedToTheProfile() throws Exception {
        // The lambda sets likes to true on the profile and returns true. The model's result must
        // arrive, and then the save request is checked below.
        assertNotNull(await(model.filterContent(profile -> {
            NotificationSettings settings = new NotificationSettings();
            settings.setLikes(true);
            profile.setSettings(settings);
            return true;
        })));

        RecordedRequest request;
        int seen = 0;
        // Skips recorded requests until the first PUT. It stops after 100 requests or when no
        // request arrives for 5 s.
        do {
            request = backend.server.takeRequest(5, TimeUnit.SECONDS);
        } while (request != null && ++seen < 100 && !request.getMethod().equals("PUT"));
        assertEquals("/profiles/my", request.getPath());
        // The body must carry the toggle that was changed, "likes":true.
        assertTrue(request.getBody().readUtf8().contains("\"likes\":true"));
    }

    @Test
    public void signOutEndsTheSession() throws Exception {
        assertTrue(app.getAuthenticationService().isSignedIn());
        // A session the sign-out listener starts on another thread is refused, so it can't sign in again.
        backend.answers.remove("POST /auth/token");
        // A token answered before that lands first, so it can't set the flag again after the sign-out.
        for (int i = 0; i < 20; i++) {
            // Idling lets work that is already queued finish before the sign-out, so a token
            // answered earlier can't sign the user back in afterward.
            TestBackend.idle();
        }

        model.signOut();

        assertFalse(app.getAuthenticationService().isSignedIn());
        // The request call asserts that the logout call actually reached the backend.
        assertNotNull(backend.request("POST /auth/logout"));
    }
}
