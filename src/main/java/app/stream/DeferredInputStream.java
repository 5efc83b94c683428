package app.stream;

import java.io.IOException;
import java.io.InputStream;

/** Like a GatedInputStream, where the stream is set later */
public class DeferredInputStream extends GatedInputStream {

	public final Object lock = new Object();
	public boolean ready = false;

	/** Creates a deffered input stream, with a null source input stream */
	public DeferredInputStream() {
		super(null);
	}


	/**
	 * Blocks until setStream has run. On interrupt it returns with the stream possibly still null,
	 * and the interrupt status is not restored.
	 */
	@Override
	public void awaitReady() {
		synchronized (this.lock) {
			while (!this.ready) {
				try {
					this.lock.wait();
				} catch (InterruptedException ignored) {
					return; // return early without the stream being set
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
