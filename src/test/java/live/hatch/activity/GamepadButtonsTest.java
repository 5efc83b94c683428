/*
 * Builds the on-screen pad inside a themed parent, with a listener that records the key of every
 * event it gets. It presses B and then X with one ACTION_DOWN each, and asserts that the two
 * recorded keys differ.
 */
package live.hatch.activity;

import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.rx.DestructionContext;
import live.hatch.R;

import static org.junit.Assert.assertNotEquals;

/**
 * The on-screen game pad: each button's press reaches the game as its own key.
 */
@RunWith(RobolectricTestRunner.class)
public class GamepadButtonsTest {

    @Test
    public void xAndBSendDifferentKeys() {
        // The parent's context is wrapped in the app theme so the pad inflates with that theme's
        // attributes.
        FrameLayout parent = new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        List<Integer> keys = new ArrayList<>();
        // The lambda records only the key and ignores the action, so each dispatched press adds
        // one entry.
        GamepadButtons pad = GamepadButtons.create(parent, new DestructionContext(), null, (action, key) -> keys.add(key), true);

        press(pad.gameBButton);
        press(pad.gameXButton);

        // Index 0 is B and index 1 is X, from the press order; this relies on each down event
        // adding exactly one key.
        assertNotEquals(keys.get(0), keys.get(1));
    }

    static void press(View button) {
        // Sends only a down event at the origin, with no matching up, so the listener sees a bare
        // press.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
        button.dispatchTouchEvent(down);
        down.recycle();
    }
}
