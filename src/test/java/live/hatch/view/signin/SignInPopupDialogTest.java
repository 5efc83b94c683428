/*
 * Runs the first-run sign-in popup through three scenarios on Robolectric activities. The backend
 * is given a config with phone and Google options, a token, a profile and the available
 * subscriptions. firstRun launches MainActivity and builds the FtuActivity that MainActivity
 * started. popup opens the sign-in screen through the view model and waits until the dialog is
 * ready.
 */
package live.hatch.view.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWindowManagerGlobal;
import org.robolectric.util.ReflectionHelpers;

import app.util.DeviceInfo;

import live.hatch.TestBackend;
import live.hatch.activity.MainActivity;
import live.hatch.activity.ftu.FtuActivity;
import live.hatch.activity.ftu.FtuTvActivity;
import live.hatch.viewmodel.signin.PresentedAuthOptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first run's sign-in popup (over the FtuActivity): it closes without a crash after its
 * activity's state was saved, an existing Google user's sign-in ends the first-run flow, and on a TV
 * its first option holds focus.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInPopupDialogTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend()
                .answer("POST /configs", "{\"priorityAuths\":[{\"type\":\"PHONE\",\"allowSignUp\":true},{\"type\":\"GOOGLE\"}],\"signInRequired\":true}")
                .answer("POST /auth/token", "{\"token\":\"access-1\",\"refreshToken\":\"refresh-1\",\"profileId\":\"profile-1\"}")
                .answer("GET /profiles/my", "{\"_id\":\"profile-1\",\"name\":\"Cat\",\"anonymous\":false}")
                .answer("GET /client/subscriptions/available", "[{\"platform\":\"GOOGLE\"}]")
                .start();
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the static value of IS_TV_MODE stops the TV test's setting from reaching the
        // other tests.
        DeviceInfo.IS_TV_MODE.value = null;
        backend.stop();
    }

    /**
     * Returns the first SignInPopupDialog among the activity's fragments once its signInHandler is
     * set, or null after 250 rounds of idling and 20 ms sleeps, about five seconds; the handler
     * check matters because the tests call into it right after.
     */
    private static SignInPopupDialog popup(FtuActivity ftu) throws InterruptedException {
        ftu.getViewModel().openSignInScreen(false, PresentedAuthOptions.ALL, false);
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment fragment : ftu.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof SignInPopupDialog && ((SignInPopupDialog) fragment).signInHandler != null) {
                    return (SignInPopupDialog) fragment;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static ActivityController<FtuActivity> firstRun() {
        // The FtuActivity is built from the intent that MainActivity itself starts, so it receives
        // whatever extras the app's own launch puts there.
        Intent start = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity();
        return Robolectric.buildActivity(FtuActivity.class, start).setup();
    }

    @Test
    public void popupClosedAfterStateSavedIsGone() throws Exception {
        ActivityController<FtuActivity> controller = firstRun();
        SignInPopupDialog dialog = popup(controller.get());
        assertNotNull(dialog);
        // Another activity took over: the host is stopped and its state saved.
        controller.pause().stop().saveInstanceState(new Bundle());

        // A fragment commit after saveInstanceState throws IllegalStateException, so the test
        // passes only if close neither throws nor leaves the dialog behind.
        dialog.close();
        // Restarting and idling let any pending fragment work settle before the fragments are
        // listed.
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof SignInPopupDialog);
        }
    }

    @Test
    public void existingGoogleUserEndsTheFirstRun() throws Exception {
        FtuActivity ftu = firstRun().get();
        SignInPopupDialog dialog = popup(ftu);
        dialog.signInHandler.onGoogleSelected();
        Intent account = new Intent().putExtra("email", "cat@example.com").putExtra("idToken", "google-cat");
        dialog.onActivityResult(50, Activity.RESULT_OK, account);

        Intent next = null;
        // Each round idles the looper, sleeps 20 ms and drains the started intents, discarding any
        // that are not MainActivity, until one is found or 250 rounds pass.
        for (int i = 0; i < 250 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            next = shadowOf(ftu).getNextStartedActivity();
            // Intents with no component are skipped along with those for other activities.
            while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(MainActivity.class.getName()))) {
                next = shadowOf(ftu).getNextStartedActivity();
            }
        }
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "land-television")
    public void tvPopupFocusesItsFirstOption() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestBackend.useTv();
        // A TV has no touch mode.
        ReflectionHelpers.callStaticMethod(ShadowWindowManagerGlobal.class, "setInTouchMode", ReflectionHelpers.ClassParameter.from(boolean.class, false));
        Intent start = FtuTvActivity.createIntentWithOptions(app, false, false, false, 10, null);
        // If no dialog appears, popup returns null and this line throws.
        RecyclerView list = popup(Robolectric.buildActivity(FtuTvActivity.class, start).setup().get()).views.listView;
        // The list fills asynchronously, so the loop waits for a first child; the extra idle
        // afterwards lets focus requests posted once the children appear run.
        for (int i = 0; i < 250 && list.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(list.getChildAt(0).isFocused());
    }
}
