package app.stream;

import java.io.IOException;
import java.io.InputStream;
import org.apache.commons.io.input.ProxyInputStream;

/**
 * This input stream delays reading until {@link #awaitReady()} returns
 */
public abstract class GatedInputStream extends ProxyInputStream {

	/**
	 * Each access path waits in awaitReady first. mark and reset do nothing, and markSupported is
	 * false, so wrappers never try to rewind.
	 */
	public GatedInputStream(InputStream stream) {
		super(stream);
	}

	/** Is used to implement the semantic when reading is allowed */
	public abstract void awaitReady();

	@Override
	public int available() throws IOException {
		awaitReady();
		return super.available();
	}

	@Override
	public void close() throws IOException {
		// Closing also waits for the gate, so a close before the gate opens blocks.
		this.awaitReady();
		super.close();
	}

	@Override
	public void beforeRead(int maxBytes) {
		awaitReady();
	}

	@Override
	public synchronized void mark(int i) {
	}


	@Override
	public boolean markSupported() {
		return false;
	}

	@Override
	public synchronized void reset() {
	}

	@Override
	public long skip(long byteCount) throws IOException {
		awaitReady();
		return super.skip(byteCount);
	}
}
