/*
 * Adapts a RandomAccessFile to OutputStream. Writes go to the file's current pointer and advance
 * it.
 */
package app.stream;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * An output stream writing to a random access file
 */
public class RandomAccessFileOutputStream extends OutputStream {

	public final RandomAccessFile file;

	public RandomAccessFileOutputStream(RandomAccessFile file) {
		this.file = file;
	}

	@Override
	public void flush() throws IOException {
		// Syncs the file descriptor to the storage device, so every flush waits for the data to be
		// written to disk.
		this.file.getFD().sync();
	}

	@Override
	public void write(int oneByte) throws IOException {
		// RandomAccessFile writes only the low 8 bits of the int.
		this.file.writeByte(oneByte);
	}

	@Override
	public void write(byte[] buffer) throws IOException {
		this.file.write(buffer);
	}

	@Override
	public void write(byte[] buffer, int offset, int count) throws IOException {
		this.file.write(buffer, offset, count);
	}
}
