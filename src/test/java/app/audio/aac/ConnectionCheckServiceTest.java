package app.audio.aac;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.TestBackend;
import live.hatch.activity.MainActivity;
import live.hatch.activity.ftu.FtuActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * docomo's mobile-data warning: Continue on it is remembered, so it is not shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionCheckServiceTest {

    TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend()
                .answer("POST /configs", "{\"otherAuths\":[{\"type\":\"DOCOMO\",\"allowSignUp\":true}],\"signInRequired\":true}")
                .start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void continueOnTheDataWarningIsRemembered() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent start = shadowOf(main).getNextStartedActivity();
        FtuActivity ftu = Robolectric.buildActivity(FtuActivity.class, start).setup().get();
        for (int i = 0; i < 250 && ftu.findViewById(R.id.dialog_5g_warning_accept) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // On the device's mobile data, the docomo configs raise the warning over the start page.
        assertNotNull(ftu.findViewById(R.id.dialog_5g_warning_accept));

        ftu.findViewById(R.id.dialog_5g_warning_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The flag the next page and the next start read: the warning is no longer pending.
        assertFalse(((HatchApplication) RuntimeEnvironment.getApplication()).getSignOutService()
                .isFlagSet("ftu_data_usage_warning"));
        FtuActivity next = Robolectric.buildActivity(FtuActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(next.findViewById(R.id.dialog_5g_warning_accept));
    }
}
