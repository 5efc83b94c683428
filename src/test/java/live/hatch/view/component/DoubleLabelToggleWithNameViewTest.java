package live.hatch.view.component;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

/** A tap anywhere on the named toggle (the moments page's Record video) flips it and tells its listener. */
@RunWith(RobolectricTestRunner.class)
public class DoubleLabelToggleWithNameViewTest {

    @Test
    public void tapOnTheViewReachesTheListener() {
        DoubleLabelToggleWithNameView view = new DoubleLabelToggleWithNameView(RuntimeEnvironment.getApplication());
        AtomicReference<Boolean> heard = new AtomicReference<>();
        view.setStateListener(heard::set, false);

        view.performClick();

        assertEquals(Boolean.TRUE, heard.get());
    }
}
