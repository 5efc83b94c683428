package app.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class LimitedInputStreamTest {

    @Test
    public void skipsHeaderReadsBodyAndConsumesTrailerOnClose() throws Exception {
        ByteArrayInputStream source = new ByteArrayInputStream(new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
        LimitedInputStream in = new LimitedInputStream(source, 2, 3, 2);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IoUtils.copy(in, out);
        assertArrayEquals(new byte[] {3, 4, 5}, out.toByteArray());
        in.close();
        assertEquals(8, source.read());
    }
}
