package live.hatch.activity;

import android.content.Intent;

import org.junit.After;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.DeviceInfo;
import live.hatch.TestBackend;
import live.hatch.activity.terms.TermsTvActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launcher forwards to the main screen and finishes itself. Kiosk mode and the kids
 * variant are build-time answers of DebugFlags (false in this build), so only TV is reached here.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityLauncherTest {

    @After
    public void forgetDeviceType() {
        // The TV answer is cached for the process; the next test's device asks again.
        DeviceInfo.IS_TV_MODE.value = null;
    }

    @Test
    public void launcherOpensMainScreenAndFinishes() {
        MainActivityLauncher launcher = Robolectric.buildActivity(MainActivityLauncher.class).setup().get();

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void launcherOnTvOpensTvTerms() {
        TestBackend.useTv();

        MainActivityLauncher launcher = Robolectric.buildActivity(MainActivityLauncher.class).setup().get();

        assertEquals(TermsTvActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }
}
