package live.hatch.activity;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.ABTest;
import app.util.DevMode;
import live.hatch.HatchApplication;
import live.hatch.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Developer mode's A/B field in the phone's Settings: digits typed into it and ENTER are applied
 * as the A/B groups, with the screen's toast naming them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAbGroupTest {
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
        // The applied groups stay in ABTest's static cache, which the next test class would read.
        ABTest.groupsCache.set(null);
        backend.stop();
    }

    @Test
    public void enterInTheAbFieldAppliesTheGroups() throws Exception {
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        DevMode.setDeveloperMode(app, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createMainIntent(app)).setup().get();
        main.openSettings("MENU");
        SettingsFragment settings = TestBackend.awaitFragment(main, SettingsFragment.class, 100, found -> true);

        EditText field = settings.abGroupView.editFields.editValueView;
        field.requestFocus();
        field.setText("31204");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("a3.b1.c2.d0.e4", ABTest.loadSavedGroups(app));
        assertEquals("A/B groups changed to: a3.b1.c2.d0.e4", ShadowToast.getTextOfLatestToast());
    }

    /** A link's A/B group is applied on a device with no saved groups yet: the groups before it stay off. */
    @Test
    public void groupVariantIsAppliedWithoutSavedGroups() {
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        ABTest.setGroupVariant(app, "b1");
        assertEquals("a0.b1", ABTest.loadSavedGroups(app));
    }
}
