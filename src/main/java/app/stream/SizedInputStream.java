package app.stream;

import java.io.InputStream;

/**
 * A stream with length information
 */
public class SizedInputStream {

	public final InputStream stream;
	/**
	 * A negative length means the size is unknown. copyWithProgress then reports only the halfway
	 * and end points.
	 */
	public final long length;

	public SizedInputStream(InputStream stream, long length) {
		this.stream = stream;
		this.length = length;
	}

	/**
	 * @return the stream
	 */
	public InputStream getStream() {
		return this.stream;
	}

	/**
	 * @return the length
	 */
	public long getLength() {
		return this.length;
	}
}
