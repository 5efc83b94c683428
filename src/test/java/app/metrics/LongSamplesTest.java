/*
 * Checks LongSamples. With no samples, average gives NO_VALUE. With 3, 4 and -1, average skips the
 * negative sample, so 3.5 comes out as 4, while min, max and countNegative still include it.
 */
package app.metrics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LongSamplesTest {

    @Test
    public void averageSkipsNegativeErrorValues() {
        LongSamples samples = new LongSamples();
        assertEquals(LongSamples.NO_VALUE, samples.average());
        samples.add(3);
        samples.add(4);
        samples.add(-1);
        assertEquals(4, samples.average());
        assertEquals(1, samples.countNegative());
        assertEquals(-1, samples.min());
        assertEquals(4, samples.max());
    }
}
