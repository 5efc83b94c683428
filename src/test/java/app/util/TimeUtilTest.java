/*
 * Checks TimeUtil's clock-style formats for millisecond durations and its day count parsed from
 * ISO-8601 duration text.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {
    @Test
    public void formatAutoSwitchesToHoursAtOneHour() {
        // 3 599 999 ms is one millisecond under an hour, so minutes and seconds only; 3 725 000 ms
        // is 1 h 2 min 5 s.
        assertEquals("59 : 59", TimeUtil.formatAuto(3_599_999));
        assertEquals("1 : 02 : 05", TimeUtil.formatAuto(3_725_000));
    }

    @Test
    public void formatMsWithMillisKeepsTheRemainder() {
        // 125 007 ms is 2 min, 5 s and 7 ms.
        assertEquals("02 : 05 . 007", TimeUtil.formatMsWithMillis(125_007));
    }

    @Test
    public void parseDaysTruncatesAndFallsBackToZero() {
        // 47 hours truncates to 1 day; a week and a blank string both give 0.
        assertEquals(1, TimeUtil.parseDays("PT47H"));
        assertEquals(0, TimeUtil.parseDays("P1W"));
        assertEquals(0, TimeUtil.parseDays(" "));
    }
}
