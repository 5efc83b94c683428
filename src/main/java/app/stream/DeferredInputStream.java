package app.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.UncheckedIOException;

/** Like a GatedInputStream, where the stream is set later */
public class DeferredInputStream extends GatedInputStream {

	public final Object lock = new Object();
	public boolean ready = false;

	/** Creates a deffered input stream, with a null source input stream */
	public DeferredInputStream() {
		super(null);
	}


	/**
	 * Blocks until setStream has run. On interrupt it restores the interrupt status and throws an
	 * UncheckedIOException wrapping an InterruptedIOException.
	 */
	@Override
	public void awaitReady() {
		synchronized (this.lock) {
			while (!this.ready) {
				try {
					this.lock.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					throw new UncheckedIOException(new InterruptedIOException("interrupted while waiting for stream"));
				}
			}
		}
	}

	/** Sets the stream */
	public void setStream(InputStream stream) throws IOException {
		// in is assigned before ready is set under the lock, so readers woken by notifyAll see the
		// new stream.
		this.in = stream;
		synchronized (this.lock) {
			this.ready = true;
			this.lock.notifyAll();
		}
	}
}
