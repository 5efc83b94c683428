package app.stream;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.Test;

import rx.observers.TestSubscriber;

public class ProgressInputStreamTest {

    @Test
    public void reportsReadShareOncePerStepAndCompletesOnClose() throws Exception {
        TestSubscriber<Float> progress = new TestSubscriber<>();
        ProgressInputStream in = new ProgressInputStream(new ByteArrayInputStream(new byte[1000]), progress, 1000);
        for (int i = 0; i < 4; i++) {
            in.read(new byte[10]);
        }
        in.close();
        assertEquals(Arrays.asList(0.01f, 0.02f, 0.04f), progress.getOnNextEvents());
        progress.assertCompleted();
    }
}
