package app.view.measure;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LinkHelperTest {

    @Test
    public void hexColorDropsAlphaAndEncodesHash() {
        assertEquals("%23112233", LinkHelper.Companion.hexColor(0xFF112233));
        assertEquals("%2300000A", LinkHelper.Companion.hexColor(10));
    }
}
