package live.hatch.activity.tv.options;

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

import app.util.DeviceInfo;
import live.hatch.TestBackend;
import live.hatch.activity.tv.RoomsTvActivity;

import static org.junit.Assert.assertSame;

/**
 * The TV's Profile menu by remote: once it opens, focus is on its Done, not on the home under it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land-television")
public class SideMenuProfileFragmentTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.useTv();
        TestBackend.signIn();
        // A TV has no touch mode.
        ReflectionHelpers.callStaticMethod(ShadowWindowManagerGlobal.class, "setInTouchMode", ReflectionHelpers.ClassParameter.from(boolean.class, false));
        backend = new TestBackend()
                .answerMainScreen()
                .answer("GET /rooms/", "[]")
                .start();
    }

    @After
    public void tearDown() throws Exception {
        DeviceInfo.IS_TV_MODE.value = null;
        backend.stop();
    }

    @Test
    public void focusIsOnDoneOnceTheMenuOpens() throws Exception {
        RoomsTvActivity home = Robolectric.buildActivity(RoomsTvActivity.class,
                RoomsTvActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        home.stop();
        SideMenuProfileFragment profile = TestBackend.awaitFragment(home, SideMenuProfileFragment.class, 250,
                found -> "Ann".contentEquals(found.views.nameView.getText()));

        assertSame(profile.doneView, home.getWindow().getDecorView().findFocus());
    }
}
