package app.stream;

import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;

/**
 * An output stream which writes to a memory mapped byte buffer
 */
public class MappedOutputStream extends OutputStream {

	/**
	 * Writes advance the buffer's own position. put throws BufferOverflowException once the mapped
	 * region is full.
	 */
	public MappedByteBuffer buffer;

	public MappedOutputStream(MappedByteBuffer buffer) {
		this.buffer = buffer;
	}

	/**
	 * Seeks to the specified position
	 */
	public void seek(int position) {
		((Buffer) this.buffer).position(position);
	}

	@Override
	public void write(int oneByte) {
		// Only array writes are supported. The IoUtils copy helpers always write arrays.
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public void write(byte[] buffer) {
		this.buffer.put(buffer);
	}

	@Override
	public void write(byte[] buffer, int offset, int count) {
		this.buffer.put(buffer, offset, count);
	}

	/**
	 * Nothing is forced out to the mapped file here.
	 */
	@Override
	public void flush() {
		// do nothing
	}
}
