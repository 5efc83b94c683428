/*
 * Checks that changing the height ratio of an already laid-out RelativeHeightLayout re-lays it
 * out: with a fixed 200 px width and a 0.5 ratio, the height becomes 100.
 */
package live.hatch.view.component;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

/** A height ratio set on a layout already on screen gives it the new height. */
@RunWith(RobolectricTestRunner.class)
public class RelativeHeightLayoutTest {

    @Test
    public void ratioSetAfterLayoutChangesTheHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeHeightLayout layout = new RelativeHeightLayout(activity);
        activity.setContentView(layout, new ViewGroup.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT));
        ShadowLooper.idleMainLooper();

        layout.setHeightRatio(0.5f);
        // This idle lets the layout pass run, so getHeight reflects the new ratio instead of the
        // old size.
        ShadowLooper.idleMainLooper();

        assertEquals(100, layout.getHeight());
    }
}
