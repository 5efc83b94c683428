package app.stream;

import java.io.IOException;
import java.io.InputStream;

/** Like a deferred input stream, however skips a certain number of bytes directly */
public class SkippingDeferredInputStream extends DeferredInputStream {

	public final long skipLength;

	public SkippingDeferredInputStream(long skipBytes) {
		this.skipLength = skipBytes;
	}

	@Override
	public void setStream(InputStream stream) throws IOException {
		// The prefix is skipped before the stream is published, so readers waiting in awaitReady
		// never see those bytes.
		IoUtils.skipFully(stream, this.skipLength);
		super.setStream(stream);
	}
}
