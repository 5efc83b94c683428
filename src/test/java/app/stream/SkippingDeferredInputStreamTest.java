package app.stream;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class SkippingDeferredInputStreamTest {

    @Test
    public void readWaitsForStreamAndSkipsPrefix() throws Exception {
        SkippingDeferredInputStream in = new SkippingDeferredInputStream(2);
        new Thread(() -> {
            try {
                Thread.sleep(50);
                in.setStream(new ByteArrayInputStream(new byte[] {1, 2, 3}));
            } catch (Exception ignored) {
            }
        }).start();
        assertEquals(3, in.read());
        assertEquals(-1, in.read());
    }
}
