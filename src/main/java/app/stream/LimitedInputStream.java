package app.stream;

import java.io.IOException;
import java.io.InputStream;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.ProxyInputStream;
import org.apache.commons.io.output.NullOutputStream;

/** An input stream which limits reading to maximumLength bytes */
public class LimitedInputStream extends ProxyInputStream {

	/**
	 * Header bytes are discarded the first time d runs, body reads are capped at remaining, and
	 * trailer bytes are consumed on close.
	 */
	public final long headerSize;
	public final long trailerSize;
	public long remaining;

	public boolean headerDone = false;

	/**
	 * Creates a limited input stream
	 * @param stream The original stream
	 * @param headerSize Number of bytes in the header (those are skipped first)
	 * @param maximumLength Maximum number of bytes to read
	 * @param trailerSize Number of bytes left in the trailer (those are skipped last)
	 */
	public LimitedInputStream(InputStream stream, long headerSize, long maximumLength, long trailerSize) {
		super(stream);
		this.headerSize = headerSize;
		this.remaining = maximumLength;
		this.trailerSize = trailerSize;
		this.headerDone = (headerSize == 0L);
	}

	@Override
	public void close() throws IOException {
		// The trailer is consumed from the source before the wrapped stream is closed.
		if (this.trailerSize > 0L) {
			IoUtils.copyLimited(this.in, NullOutputStream.NULL_OUTPUT_STREAM, this.trailerSize);
		}
		super.close();
	}

	@Override
	public void beforeRead(int maxBytes) throws IOException {
		if (!this.headerDone) {
			// The flag is set before copying, so the header is skipped at most once, even if the
			// copy throws.
			this.headerDone = true;
			IoUtils.copyLimited(this.in, NullOutputStream.NULL_OUTPUT_STREAM, this.headerSize);
		}
	}

	@Override
	public int read() throws IOException {
		// Once remaining reaches zero, end of stream is reported without touching the source.
		if (this.remaining <= 0) {
			return -1;
		}
		this.remaining--;
		return super.read();
	}

	@Override
	public long skip(long byteCount) throws IOException {
		// Skipped bytes are counted against remaining, and the header is discarded first.
		long toSkip = Math.max(0L, Math.min(byteCount, this.remaining));
		beforeRead((int) Math.min(toSkip, Integer.MAX_VALUE));
		long skipped = IOUtils.skip(this.in, toSkip);
		this.remaining -= skipped;
		return skipped;
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}

	@Override
	public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
		if (byteCount == 0) {
			return 0;
		}
		if (this.remaining <= 0) {
			return -1;
		}

		// Clamps to the bytes left: with remaining 10 and byteCount 4096, only 10 bytes are
		// requested. The cast only happens when remaining is below an int.
		int toRead = byteCount > this.remaining ? (int)this.remaining : byteCount;
		int read = super.read(buffer, byteOffset, toRead);
		this.remaining -= read;
		return read;
	}
}
