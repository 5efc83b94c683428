/*
 * Checks getRemainingMillis: it returns 0 with no expiry and with 30 s left, while five minutes
 * ahead gives 300000 ms minus one minute, or 240000, less the few ms that pass before the call.
 */
package q.a.i3.playroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.threeten.bp.ZonedDateTime;

public class PinCodeTest {

    @Test
    public void remainingTimeHoldsBackOneMinuteAndNeverGoesNegative() {
        PinCode pin = new PinCode();
        assertEquals(0, pin.getRemainingMillis());
        pin.expiresAt = ZonedDateTime.now().plusSeconds(30);
        assertEquals(0, pin.getRemainingMillis());
        pin.expiresAt = ZonedDateTime.now().plusMinutes(5);
        long remaining = pin.getRemainingMillis();
        assertTrue(remaining > 239000 && remaining <= 240000);
    }
}
