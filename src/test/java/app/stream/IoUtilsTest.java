package app.stream;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

import rx.observers.TestSubscriber;

public class IoUtilsTest {

    @Test
    public void copyWithProgressReportsShareOfKnownLength() throws Exception {
        TestSubscriber<Float> progress = new TestSubscriber<>();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IoUtils.copyWithProgress(new SizedInputStream(new ByteArrayInputStream(new byte[1000]), 1000), out, progress, 0.25f, 0.5f);
        assertEquals(1000, out.size());
        assertEquals(Arrays.asList(0.75f), progress.getOnNextEvents());
    }

    @Test
    public void copyWithProgressOfUnknownLengthReportsHalfwayAndEnd() throws Exception {
        TestSubscriber<Float> progress = new TestSubscriber<>();
        IoUtils.copyWithProgress(new SizedInputStream(new ByteArrayInputStream(new byte[10]), -1), new ByteArrayOutputStream(), progress, 0f, 1f);
        assertEquals(Arrays.asList(0.5f, 1f), progress.getOnNextEvents());
    }

    @Test
    public void copyLimitedAndReadFullyStopAtTheirBounds() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(new byte[] {1, 2, 3, 4, 5});
        IoUtils.copyLimited(in, out, 2);
        assertEquals(2, out.size());
        assertEquals(3, IoUtils.readFully(in, new byte[8]));
    }
}
