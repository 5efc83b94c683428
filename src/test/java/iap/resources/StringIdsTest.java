/*
 * Checks that StringIds' numeric constants resolve in the built app's resources to entries of the
 * same name, and for one of them to the same text as the R constant.
 */
package iap.resources;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StringIdsTest {

    @Test
    public void numericIdsNameTheirStringsInTheBuiltPackage() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("mids_sapps_pop_payment_canceled",
                res.getResourceEntryName(StringIds.mids_sapps_pop_payment_canceled));
        // Both ids must reach the same text, so the numeric constant and the generated R id point
        // at one resource.
        assertEquals(res.getString(live.hatch.R.string.mids_sapps_pop_payment_canceled),
                res.getString(StringIds.mids_sapps_pop_payment_canceled));
        assertEquals("dream_sapps_body_authenticating_ing",
                res.getResourceEntryName(StringIds.dream_sapps_body_authenticating_ing));
    }
}
