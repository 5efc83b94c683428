/*
 * Wraps a stream that counts bytes read and reports the fraction of the given total to an Observer
 * about every fiftieth of the total. Closing the stream also completes the observer.
 */
package app.stream;

import java.io.IOException;
import java.io.InputStream;

import rx.Observer;
import org.apache.commons.io.input.CountingInputStream;

/**
 * Publishes progress notifications while reading
 */
public class ProgressInputStream extends CountingInputStream {

	public static final int PROGRESS_STEPS = 50;
	public final Observer<Float> observer;
	public final long total;
	public final long step;

	public long nextNotify = 0L;


	public ProgressInputStream(InputStream delegate, Observer<Float> observer, long length) {
		super(delegate);
		this.observer = observer;
		this.total = length;
		// Worked example: a total of 1000 gives a step of 20. A total below 50 gives a step of 0,
		// so every read reports.
		this.step = this.total / PROGRESS_STEPS;
	}


	@Override
	public synchronized void afterRead(int value) {
		super.afterRead(value);
		
		long read = getByteCount();
		// nextNotify starts at 0, so the first read always reports. It advances by one step per
		// report, so after one large read the following reads each report until it catches up.
		if (read >= this.nextNotify) {
			this.nextNotify += this.step;
			// A total of 0 reports 1.
			this.observer.onNext(this.total == 0L ? 1f : (float)read / (float)this.total);
		}
	}

	@Override
	public void close() throws IOException {
		super.close();
		this.observer.onCompleted();
	}
}
