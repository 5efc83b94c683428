package live.hatch.view.control.dialog;

import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import live.hatch.R;

import static org.junit.Assert.assertTrue;

/** A yes/no dialog set to not accepted (as at its start) still lets the user deny. */
@RunWith(RobolectricTestRunner.class)
public class AcceptRejectOverlayViewTest {

    @Test
    public void notAcceptedLeavesDenyEnabled() {
        AcceptRejectOverlayView view = (AcceptRejectOverlayView) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.overlay_dialog_game_quit, null);

        view.setAccepted(false);

        assertTrue(view.buttons.denyView.isEnabled());
    }
}
