/*
 * Checks the end state of the button area's press animation. The test gives the button plain area
 * views, starts the animation and steps its transformation to the end of its duration. It then
 * reads the x and y scale from the resulting matrix.
 */
package live.hatch.view.game;

import android.app.Activity;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The pressed-state animation scales the button area on both axes up to the pressed scale. */
@RunWith(RobolectricTestRunner.class)
public class OpenGameMenuButtonTest {

    @Test
    public void animateAreaToScalesBothAxesToPressedScale() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OpenGameMenuButton button = new OpenGameMenuButton(activity);
        button.buttonAreaView = new View(activity);
        button.buttonAreaBackgroundView = new View(activity);

        // An empty callback is passed because only the animation set on the area view is examined.
        button.animateAreaTo(() -> { });

        Animation animation = button.buttonAreaView.getAnimation();
        animation.initialize(100, 100, 100, 100);
        Transformation t = new Transformation();
        // The first getTransformation call at time 0 fixes the start time, so the next call at
        // SCALE_ANIMATION_DURATION lands on the animation's final frame.
        animation.getTransformation(0, t);
        animation.getTransformation(OpenGameMenuButton.SCALE_ANIMATION_DURATION, t);
        float[] values = new float[9];
        t.getMatrix().getValues(values);
        assertEquals(OpenGameMenuButton.PRESSED_SCALE, values[Matrix.MSCALE_X], 0.001f);
        assertEquals(OpenGameMenuButton.PRESSED_SCALE, values[Matrix.MSCALE_Y], 0.001f);
    }
}
