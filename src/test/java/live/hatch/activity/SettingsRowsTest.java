package live.hatch.activity;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import live.hatch.HatchApplication;
import live.hatch.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's Settings: an unset birth year reads "Not set", and a toggle's label sits beside its
 * ON/OFF button.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsRowsTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.signIn();
        backend = new TestBackend()
                .answer("GET /profiles/my", "{\"_id\":\"profile-1\",\"name\":\"Player\"}")
                .start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void unsetBirthYearReadsNotSetAndToggleLabelSitsBesideItsButton() throws Exception {
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createMainIntent(app)).setup().visible().get();
        main.openSettings("MENU");
        SettingsFragment settings = null;
        for (int i = 0; i < 100 && (settings == null || settings.birthdayView.valueView.length() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof SettingsFragment) settings = (SettingsFragment) fragment;
            }
            Thread.sleep(20);
        }

        assertEquals("Not set", settings.birthdayView.valueView.getText().toString());
        assertEquals(View.VISIBLE, settings.birthdayView.valueView.getVisibility());
        View row = settings.privateProfileView;
        row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        View label = settings.privateProfileView.labelView;
        View button = settings.privateProfileView.toggleButtonView;
        assertTrue(label.getWidth() > 0 && label.getRight() <= button.getLeft());
        assertTrue(label.getTop() < button.getBottom() && button.getTop() < label.getBottom());
    }
}
