/*
 * Copies bytes between streams with a per-thread reusable buffer, with variants that stop after a
 * byte limit, report progress to an Observer, fill an array or skip a fixed count. None of the
 * methods close or flush the streams they are given.
 */
package app.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rx.Observer;

/**
 * Some input/output utility routines
 */
public class IoUtils {

	/**
	 * 64 KiB, which is the largest chunk any copy in this class moves per read.
	 */
	public static final int BUFFER_SIZE = 64 * 1024;

	/** per-thread shared buffer pool for small buffer operations, usually for copying */
	public static final ThreadLocal<byte[]> BUFFER_POOL = new ThreadLocal<byte[]>() {
		@Override
		public byte[] initialValue() {
			// Each thread allocates its array once and keeps it. Methods of this class called on
			// the same thread share that one array.
			return new byte[BUFFER_SIZE];
		}
	};


	public static void copy(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = BUFFER_POOL.get();
		int len;
		// Copying stops at end of stream and also on a zero-length read.
		while ((len = input.read(buffer)) > 0) {
			output.write(buffer, 0, len);
		}
	}

	public static void copyLimited(InputStream input, OutputStream output, long maximumLength) throws IOException {
		byte[] buffer = BUFFER_POOL.get();

		while (true) {
			// Worked example: with a limit of 100,000, the reads ask for 65,536 and then 34,464
			// bytes. The next request is for 0 bytes, which ends the loop.
			int len = input.read(buffer, 0, (int)Math.min(buffer.length, maximumLength));
			if (len <= 0) {
				return;
			}
			maximumLength -= len;
			output.write(buffer, 0, len);
		}
	}

	/**
	 * Copies from the sized input stream to the output stream, while also publishing
	 * progress notifications
	 */
	public static void copyWithProgress(SizedInputStream input, OutputStream output, Observer<? super Float> onNext, float progressBase, float progressWeight) throws IOException {
		byte[] buffer = BUFFER_POOL.get();
		InputStream in = input.getStream();
		// A negative length means unknown. In that case progress jumps to the halfway mark before
		// copying and to the full mark after it.
		boolean useProgress = input.getLength() >= 0;
		float progressSize = input.getLength();
		if (!useProgress) {
			onNext.onNext(progressBase + 0.5f * progressWeight);
		}

		long totalRead = 0;
		int len;
		while ((len = in.read(buffer)) > 0) {
			totalRead += len;
			output.write(buffer, 0, len);
			if (useProgress) {
				// Worked example: base 0.2, weight 0.5, length 1000 and 400 bytes read give 0.2 +
				// 0.4 × 0.5 = 0.4.
				onNext.onNext(progressBase + totalRead / progressSize * progressWeight);
			}
		}
		if (!useProgress) {
			onNext.onNext(progressBase + progressWeight);
		}
	}

	public static int readFully(InputStream in, byte[] buffer) throws IOException {
		int totalRead = 0;
		int read;
		do {
			// Returns fewer than buffer.length bytes only when the stream ends first.
			read = in.read(buffer, totalRead, buffer.length - totalRead);
			if (read <= 0) {
				return totalRead;
			}
			totalRead += read;
		} while (totalRead < buffer.length);
		return totalRead;
	}

	/**
	 * Fully skips the amount of bytes
	 */
	public static void skipFully(InputStream stream, long byteCount) throws IOException {
		while (byteCount > 0) {
			long skipped = stream.skip(byteCount);
			// skip may return 0 before end of stream. Reading a single byte tells the two cases
			// apart, and end of stream returns quietly with bytes still left unskipped.
			if (skipped <= 0) {
				if (stream.read() < 0) {
					return;
				}
				skipped = 1;
			}
			byteCount -= skipped;
		}
	}
}
