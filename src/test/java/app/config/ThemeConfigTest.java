/*
 * Checks that a ThemeConfig written to a Parcel and read back through its CREATOR equals the
 * original.
 */
package app.config;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import app.model.ArgbColor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeConfigTest {

    @Test
    public void parcelRoundTripKeepsEachColourInItsPlace() {
        ThemeConfig config = new ThemeConfig(null, new ArgbColor(0xFF112233), "lottie");
        Parcel parcel = Parcel.obtain();
        config.writeToParcel(parcel, 0);
        // The position is rewound to 0 before reading, since writing leaves it at the end of the
        // data.
        parcel.setDataPosition(0);
        assertEquals(config, ThemeConfig.CREATOR.createFromParcel(parcel));
    }
}
