/*
 * Copies two in-memory sources into one output and checks that every byte arrives and that
 * progress floats reach one shared TestSubscriber, for a source of known length and for one given
 * length -1.
 */
package app.stream;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

import rx.observers.TestSubscriber;

public class IoUtilsTest {

    @Test
    public void copyWithProgressReportsShareOfLengthOrHalfwayAndEndWhenUnknown() throws Exception {
        TestSubscriber<Float> progress = new TestSubscriber<>();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IoUtils.copyWithProgress(new SizedInputStream(new ByteArrayInputStream(new byte[1000]), 1000), out, progress, 0.25f, 0.5f);
        IoUtils.copyWithProgress(new SizedInputStream(new ByteArrayInputStream(new byte[10]), -1), out, progress, 0f, 1f);
        assertEquals(1010, out.size());
        // The known-length copy, given 0.25 and 0.5, emits only 0.75, which is 0.25 plus 0.5 times
        // its full share of 1000/1000; the unknown-length copy then emits 0.5 and 1.
        assertEquals(Arrays.asList(0.75f, 0.5f, 1f), progress.getOnNextEvents());
    }
}
