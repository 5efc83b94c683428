/*
 * Checks that a second show restarts the collapse timer of a connection warning badge by advancing
 * the main looper's clock in two 2000 ms steps around a repeated show, then reading the badge's
 * background color.
 */
package live.hatch.view.component;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** A slow-connection badge shown again before it collapses stays open for the full delay of the new show. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionWarningViewTest {

    @Test
    public void showAgainWithinTheDelayKeepsTheBadgeOpen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectionWarningView view = new ConnectionWarningView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(300, 48));
        // Idling once lets the first layout pass finish before show runs.
        ShadowLooper.idleMainLooper();

        view.show();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        // At the assertion 4000 ms have passed since the first show but only 2000 ms since this
        // one, so the color shows which timer governs.
        view.show();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);

        assertEquals(view.backgroundColor, ((ColorDrawable) view.backgroundView.getBackground()).getColor());
    }
}
