package app.stream;

import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.UncheckedIOException;
import java.util.concurrent.Semaphore;

/**
 * Like a GatedInputStream, except the gate is lifted by a semaphore
 */
public class SemaphoreInputStream extends GatedInputStream {

	public final Semaphore semaphore;

	/**
	 * Creates a semaphore input stream
	 * @param stream the backing stream
	 */
	public SemaphoreInputStream(InputStream stream, Semaphore semaphore) {
		super(stream);
		this.semaphore = semaphore;
	}

	@Override
	public void awaitReady() {
		// Each gated call takes one permit and never returns it, so one permit must be released
		// per call. An interrupt keeps the interrupt status and fails the call without a permit.
		try {
			this.semaphore.acquire();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new UncheckedIOException(new InterruptedIOException("interrupted while waiting for permit"));
		}
	}
}
