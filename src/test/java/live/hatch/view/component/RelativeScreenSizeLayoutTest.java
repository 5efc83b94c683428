/*
 * Checks that a screen width ratio set after the first layout resizes a RelativeScreenSizeLayout,
 * comparing its width to the layout's own screenWidth field times the ratio.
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

/** A screen width ratio set on a layout already on screen gives it the new width. */
@RunWith(RobolectricTestRunner.class)
public class RelativeScreenSizeLayoutTest {

    @Test
    public void ratioSetAfterLayoutChangesTheWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeScreenSizeLayout layout = new RelativeScreenSizeLayout(activity,
                Robolectric.buildAttributeSet().build());
        activity.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 200));
        ShadowLooper.idleMainLooper();

        layout.setWidthToScreenRatio(0.5f);
        ShadowLooper.idleMainLooper();

        // The expected width is screenWidth times 0.5, rounded to the nearest pixel; a screen
        // width of 1081 gives Math.round(540.5f), which is 541.
        assertEquals(Math.round(layout.screenWidth * 0.5f), layout.getWidth());
    }
}
