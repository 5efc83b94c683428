/*
 * Encodes PCM frame files to AAC with an asynchronous MediaCodec and writes the encoded output to
 * a MediaMuxer track. prepareMux creates and starts the encoder and sets up its callbacks: they
 * push free input buffer indexes into a list shared under one lock object, add the muxer track
 * when the output format arrives, and write the output samples. muxRange then runs a reader thread
 * that parses 12-byte frame headers, copies the selected PCM blocks into those input buffers with
 * timestamps derived from byte counts, and finally queues an end-of-stream buffer. muxRange waits
 * for that thread, then waits on a semaphore that is released when end-of-stream output is handled
 * or the codec reports an error, and then rethrows any reader exception. prepareMux must run
 * first, because muxRange uses the CodecState it returns.
 */
package app.audio.aac;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

import app.presenter.Muxer;
import app.rx.ActionGate;
import app.util.CompletionLatch;
import lombok.SneakyThrows;

/**
 * The format constants below also drive bytesToMicros, so changing the sample rate or channel
 * count changes every computed timestamp.
 */
public class AacEncoder implements Muxer {
    public static final String TAG = "AudioParserS";

    public static final String MIME_TYPE = "audio/mp4a-latm";
    public static final int SAMPLE_RATE = 48000;
    public static final int CHANNEL_COUNT = 2;

    public static final int MICROS_PER_SECOND = 1_000_000;

    /**
     * AAC LC profile constant expected by MediaCodec (2).
     */
    public static final int AAC_PROFILE_LC = 2;

    /**
     * Passed as KEY_BIT_RATE by createAacFormat, which gives 128 kbit/s.
     */
    public static final int BIT_RATE = 128_000;

    /**
     * 655,360 bytes, requested as KEY_MAX_INPUT_SIZE; the reader splits any PCM block larger than
     * the codec's input buffer across several buffers.
     */
    public static final int MAX_INPUT_SIZE = 640 * 1024;

    public static final int LOW_BIT_RATE = 64_000;

    /**
     * Buffer for one 12-byte frame header, an 8-byte timestamp followed by a 4-byte length, both
     * little endian; each caller resets its position before every read.
     */
    private ByteBuffer newHeaderBuffer() {
        ByteBuffer sizeBuffer = ByteBuffer.allocate(
            Long.BYTES + Integer.BYTES
        );          // timestamp + PCM block size
        sizeBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return sizeBuffer;
    }

    /**
     * Builds the body that muxRange runs on its own thread. It reads frames in order, encodes
     * those inside the minTS, compensateTS and maxTS window, and fills codec input buffers taken
     * from inputIndexes; any exception except interruption is stored in exception so muxRange can
     * rethrow it.
     */
    private Runnable createReaderTask(Iterable<File> files,
                                      AtomicReference<Exception> exception,
                                      AtomicReference<List<Integer>> inputIndexes,
                                      Object inputLock,
                                      MediaCodec codec,
                                      long minTS,
                                      long compensateTS,
                                      long maxTS) {
        return () -> {
            ByteBuffer sizeBuffer = newHeaderBuffer();
            ByteBuffer buffer = null;
            long currentTS = -1L; // running timestamp of the current frame
            long baseTS = -1L; // timestamp of the first encoded frame

            try {
                boolean complete = false;
                for (File file : files) {
                    if (complete) {
                        break;
                    }
                    file.getAbsolutePath();
                    FileInputStream inputStream = new FileInputStream(file);
                    FileChannel fc = inputStream.getChannel();
                    try {
                        // The header read assumes 12 bytes remain; the loop ends at the end of the
                        // file or once a frame passes maxTS.
                        while (fc.position() < fc.size() && !complete) {
                            //read length header
                            sizeBuffer.position(0);
                            fc.read(sizeBuffer);
                            sizeBuffer.position(0);
                            long ts = sizeBuffer.getLong();
                            int pcmBlockLength = sizeBuffer.getInt();

                            // Only the first frame's header timestamp sets the clock; later
                            // headers' ts values only take part in the ts > 0 check, and currentTS
                            // then advances by byte-count durations.
                            if (currentTS < 0) {
                                long offset = 0L;
                                if (minTS >= 0) {
                                    offset = ts - minTS;
                                }
                                // the very first frame sets the starting time
                                currentTS = ts;
                                // Example: minTS 1000 with a first ts of 1500 gives an offset of
                                // 500, so reading stops; a first ts of 800 gives -200, so reading
                                // goes on and frames before minTS are skipped below. The return
                                // still runs the outer finally.
                                if (offset > 0L) {
                                    // empty audio at the start is not
                                    // supported.
                                    Log.e(TAG, "Empty audio at start no longer supported");
                                    return;
                                }
                            }
                            if ((maxTS < 0) || (currentTS <= maxTS)) {
                                // if maxTS < 0, that is the flag that means read
                                // everything.  Otherwise we read up to the given
                                // time.
    
                                int aacBlockLength = (pcmBlockLength * Short.SIZE) / Byte.SIZE;
                                // aacBlockLength is pcmBlockLength doubled (16 bits over 8) and is
                                // the number of bytes this block occupies: 1024 gives 2048 bytes.
                                // A block is encoded only if it is at or after compensateTS (when
                                // set) and at or after minTS, and its header ts is positive.
                                if (((compensateTS < 0) || (currentTS >= compensateTS))
                                        && currentTS >= minTS
                                        && ts > 0L) {
                                    // presentation times are relative to the
                                    // first encoded frame
                                    if (baseTS < 0L) {
                                        baseTS = currentTS;
                                    }
                                    // read into buffer (keep reusing, avoids lots of
                                    // garbage)
                                    if ((buffer == null) || (buffer.capacity() < aacBlockLength)) {
                                        buffer = ByteBuffer.allocate(aacBlockLength);
                                        buffer.order(ByteOrder.LITTLE_ENDIAN);
                                    } else {
                                        buffer.position(0);
                                        buffer.limit(aacBlockLength);
                                    }
                                    fc.read(buffer);
                                    // After the read, flip makes the bytes just read the range
                                    // that is copied into the codec.
                                    buffer.flip();

                                    // consume input buffers until the block is written
                                    while (true) {
                                        // Blocks until a codec callback has made an input buffer
                                        // index available.
                                        int inputIndex = takeInputBufferIndex(inputIndexes, inputLock);
                                        ByteBuffer inputBuffer = codec.getInputBuffer(inputIndex);
                                        if (inputBuffer == null) {
                                            throw new RuntimeException(
                                                "could not retrieve input buffer at: "
                                                + inputIndex
                                            );
                                        }
                                        int notWritten = 0;
                                        int remaining = buffer.remaining();
                                        int inputRemaining = inputBuffer.remaining();
                                        // If the block is larger than the codec buffer, the limit
                                        // is narrowed to copy only what fits and then restored,
                                        // and notWritten makes the loop take another input buffer
                                        // for the rest. Example: with 8192 bytes left and 4096
                                        // free, 4096 are copied and the loop runs once more.
                                        if (remaining > inputRemaining) {
                                            int limit = buffer.limit();
                                            buffer.limit(
                                                buffer.position()
                                                + inputRemaining
                                            );
                                            inputBuffer.put(buffer);
                                            buffer.limit(limit);
                                            notWritten = 1;
                                        } else {
                                            inputBuffer.put(buffer);
                                        }

                                        // The bytes written set both the queued size and the time
                                        // advance; times are relative to baseTS, so the first
                                        // encoded buffer is queued at 0.
                                        int size = inputBuffer.position();
                                        long microseconds = bytesToMicros(size);
                                        synchronized (inputLock) {
                                            long eventTS = currentTS - baseTS;
                                            codec.queueInputBuffer(inputIndex, 0, size, eventTS, 0);
                                        }
                                        // Example: a 4096-byte buffer advances currentTS by 21333
                                        // µs, since integer division drops the fraction.
                                        currentTS += microseconds;
                                        if (notWritten == 0) {
                                            break;
                                        }
                                    }
                                } else {
                                    // A skipped block still advances the clock by its byte
                                    // duration, so later frames keep their place; if the skip
                                    // reaches the end of the file, the loop moves on to the next
                                    // file.
                                    currentTS += bytesToMicros(aacBlockLength);
                                    long nextPos = fc.position() + aacBlockLength;
                                    if (nextPos < fc.size()) {
                                        fc.position(nextPos);
                                    } else {
                                        break;
                                    }
                                }
                            } else {
                                // Ends both this file's loop and the loop over the remaining
                                // files.
                                complete = true;
                            }
                        }
                    } catch (EOFException e) {
                        // stop reading this file and go on with the next one
                    } finally {
                        fc.close();
                    }
                }
            } catch (InterruptedException ie) {
                Log.e(TAG, "Audio processing interrupted", ie);
            } catch (Exception e) {
                exception.set(e);
            } finally {
                // On every exit path, including the early return and errors, the reader tries to
                // queue an empty end-of-stream buffer so the encoder can emit the final output
                // that releases muxRange's semaphore. Its time is 0 if nothing was encoded.
                try {
                    int inputIndex = takeInputBufferIndex(inputIndexes, inputLock);
                    synchronized (inputLock) {
                        codec.queueInputBuffer(
                            inputIndex,
                            0,
                            0,
                            baseTS < 0L ? 0L : currentTS - baseTS,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM
                        );
                    }
                } catch (InterruptedException ie) {
                    // ignore
                } catch (Exception e) {
                    // Keeps the first failure, so an earlier reader error is the one muxRange
                    // rethrows.
                    if (exception.get() == null) {
                        exception.set(e);
                    }
                }
            }
        };
    }

    /**
     * Converts a byte count of interleaved 16-bit stereo PCM at 48 kHz to microseconds, rounding
     * down: 192000 bytes is 96000 sample frames at 96000 samples per second, which gives 1000000.
     */
    public static long bytesToMicros(long size) {
        // (size / 2) 16-bit samples spread over both channels
        long bps = CHANNEL_COUNT * SAMPLE_RATE;
        return ((size / 2) * MICROS_PER_SECOND) / bps;
    }

    /**
     * Used by prepareMux together with CONFIGURE_FLAG_ENCODE.
     */
    public static MediaFormat createAacFormat() {
        MediaFormat format = MediaFormat.createAudioFormat(
            MIME_TYPE,
            SAMPLE_RATE,
            CHANNEL_COUNT
        );
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, AAC_PROFILE_LC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, MAX_INPUT_SIZE);
        return format;
    }

    /**
     * Takes the oldest free input index, in FIFO order. It waits on inputLock until
     * onInputBufferAvailable adds an index and calls notifyAll, and it checks the list again after
     * every wake-up. An interrupt while waiting passes to the caller.
     */
    private int takeInputBufferIndex(AtomicReference<List<Integer>> inputIndexes, Object inputLock) throws InterruptedException {
        int inputIndex;
        synchronized (inputLock) {
            while (true) {
                List<Integer> list = inputIndexes.get();
                if (!list.isEmpty()) {
                    inputIndex = list.remove(0);
                    break;
                }
                inputLock.wait();
            }
        }
        return inputIndex;
    }

    /**
     * Returns the timestamp of the first frame in the given files, or -1 if
     * all of them are empty.
     */
    @Override
    public long measureDuration(Iterable<File> files)
        throws IOException {
        ByteBuffer sizeBuffer = newHeaderBuffer();
        // Reads only the first header of the first non-empty file; no later file is opened once a
        // value has been returned.
        for (File file : files) {
            FileInputStream inputStream = new FileInputStream(file);
            FileChannel fc = inputStream.getChannel();
            try {
                if (fc.position() < fc.size()) {
                    // read length header
                    sizeBuffer.position(0);
                    fc.read(sizeBuffer);
                    sizeBuffer.position(0);
                    return sizeBuffer.getLong();
                }
            } finally {
                fc.close();
            }
        }
        return -1L;
    }

    /**
     * Encodes the PCM frames of the given files to AAC and writes them to the
     * muxer.
     *
     * <p>The <code>inputData</code> references files where each frame has a
     * header containing the following data:
     *
     * <ul>
     * <li>8 bytes: absolute ts (little endian long)</li>
     * <li>4 bytes: pcm length (little endian int)</li>
     * </ul>
     *
     * @param inputData       references files where each frame has the 12 byte
     *                        header, followed by PCM data
     * @param minTS           frames before this timestamp are skipped
     */
    @Override
    @SneakyThrows
    public void muxRange(
        Iterable<File> inputData,
        MediaMuxer muxer,
        Muxer.MuxSession session,
        long minTS,
        long compensateTS,
        long maxTS,
        ActionGate gate
    ) {
        // The session must be the CodecState returned by prepareMux, whose codec is already
        // started.
        CodecState codecState = (CodecState) session;
        AtomicReference<Exception> exception = new AtomicReference<>(null);
        MediaCodec codec = codecState.getCodec();
        Runnable readerTask = createReaderTask(
            inputData,
            exception,
            codecState.getInputIndexes(),
            codecState.getLock(),
            codec,
            minTS,
            compensateTS,
            maxTS
        );
        // The reader runs on its own thread, but the join below waits for it at once, so this call
        // blocks until all input, including end-of-stream, has been queued.
        Thread readerThread = new Thread(readerTask);
        readerThread.start();
        try {
            readerThread.join();
        } catch (InterruptedException e) {
            Log.e(TAG, "Interrupted outside", e);
        }
        try {
            // The semaphore starts with no permits and is released when the end-of-stream
            // output buffer has been handled or the codec reports an error, so this waits for
            // the encoder to drain.
            codecState.getSemaphore().acquire();
        } catch (InterruptedException e) {
            Log.e(TAG, "Interrupted on semaphore", e);
        }
        // A reader error is rethrown only after the encoder has drained; codec errors are logged
        // by onError and are not thrown here. SneakyThrows lets a checked exception pass without
        // being declared.
        Exception currentException = exception.get();
        if (currentException != null) {
            throw currentException;
        }
    }

    @Override
    public Muxer.MuxSession prepareMux(
        Iterable<File> inputFiles,
        MediaMuxer muxer,
        CompletionLatch latch,
        int completionBit,
        Object writeLock
    ) throws IOException {

        // if no input files, return an empty result
        if (!inputFiles.iterator().hasNext()) {
            return null;
        }

        // Holds free input buffer indexes; onInputBufferAvailable fills it and the reader drains
        // it, always while holding inputLock.
        AtomicReference<List<Integer>> inputIndexes = new AtomicReference<>(
            new ArrayList<>(5)
        );
        Object inputLock = new Object();
        // Starts with zero permits, so muxRange blocks until end-of-stream output or a codec error
        // releases one.
        Semaphore semaphore = new Semaphore(0);

        MediaCodec codec = MediaCodec.createEncoderByType(MIME_TYPE);
        codec.setCallback(new MediaCodec.Callback() {
            // trackIdx stays -1 until onOutputFormatChanged adds the track; lastTS is the time of
            // the last written sample and is used to detect repeats.
            public int trackIdx = -1;
            public long lastTS = -1L;

            @Override
            public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                Log.e(TAG, "Audio codec error", e);
                // Releasing here lets muxRange return after a codec error instead of waiting for
                // an end-of-stream that may never come.
                semaphore.release();
            }

            @Override
            public void onInputBufferAvailable(MediaCodec codec, int index) {
                synchronized (inputLock) {
                    inputIndexes.get().add(index);
                    // Wakes the reader that is blocked in takeInputBufferIndex.
                    inputLock.notifyAll();
                }
            }

            @Override
            public void onOutputBufferAvailable(MediaCodec mediaCodec, int index, final MediaCodec.BufferInfo info) {
                // Handling is passed to latch.addOnComplete rather than done inline; the output
                // buffer index stays held until it is released in the finally below.
                latch.addOnComplete(() -> {
                    synchronized (inputLock) {
                        try {
                            ByteBuffer buffer = codec.getOutputBuffer(index);
                            if (buffer != null) {
                                boolean stopped = 
                                    (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                                try {
                                    synchronized (writeLock) {
                                        // An output time below the last written one
                                        // counts as a repeat. A repeat is dropped unless it
                                        // carries end-of-stream or codec config data.
                                        boolean repeat = 
                                            ((lastTS >= 0) && (info.presentationTimeUs < lastTS));
                                        // repeated timestamps are dropped, but the
                                        // final buffer and codec config data are
                                        // always submitted.
                                        if (!repeat || stopped || ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)) {
                                            // The end-of-stream buffer is written with size 0, so
                                            // only its flags and time reach the muxer.
                                            if (stopped) {
                                                info.size = 0;
                                            }
                                            // Example: if lastTS is 1000, a buffer at 900 is
                                            // dropped unless it carries end-of-stream or config
                                            // data, while a buffer at 1000 is written; lastTS only
                                            // moves on writes.
                                            lastTS = info.presentationTimeUs;
                                            muxer.writeSampleData(trackIdx, buffer, info);
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, "Bad audio sample data", e);
                                }
                                // The permit is released even if the write failed, so muxRange
                                // still returns.
                                if (stopped) {
                                    semaphore.release();
                                }
                            } else {
                                Log.e(TAG, "Could not get output buffer at: " + index);
                            }
                        } finally {
                            // Returns the buffer to the codec on every path, including a null
                            // buffer or a failed write; false means it is not rendered.
                            codec.releaseOutputBuffer(index, false);
                        }
                    }
                });
            }

            @Override
            public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                // The track is added under writeLock, the same lock that guards writeSampleData;
                // afterwards the latch has this encoder's completionBit set.
                synchronized (writeLock) {
                    trackIdx = muxer.addTrack(format);
                }
                latch.markFlagSet(completionBit);
            }
        });

        // configure and start run while holding inputLock, so any callback code that locks
        // inputLock waits until the codec has started.
        synchronized (inputLock) {
            codec.configure(
                createAacFormat(),
                null,
                null,
                MediaCodec.CONFIGURE_FLAG_ENCODE
            );
            codec.start();
        }
        // The returned state shares the list, lock and semaphore used by the callbacks; muxRange
        // hands them to the reader.
        return new CodecState(
            codec,
            semaphore,
            inputIndexes,
            inputLock
        );
    }

    /**
     * Holds the encoder and its synchronization state between
     * {@link #prepareMux} and {@link #muxRange}.
     */
    public static final class CodecState implements Muxer.MuxSession {

        public MediaCodec getCodec() {
            return codec;
        }
        public AtomicReference<List<Integer>> getInputIndexes() {
            return inputIndexes;
        }

        public Object getLock() {
            return lock;
        }

        public Semaphore getSemaphore() {
            return semaphore;
        }

        /**
         * The fields are final and are shared by reference with the callbacks created in
         * prepareMux; each getter returns the same object.
         */
        public final MediaCodec codec;
        public final Semaphore semaphore;
        public final AtomicReference<List<Integer>> inputIndexes;
        public final Object lock;

        public CodecState(MediaCodec codec, Semaphore semaphore, AtomicReference<List<Integer>> inputIndexes, Object lock) {
            this.codec = codec;
            this.semaphore = semaphore;
            this.inputIndexes = inputIndexes;
            this.lock = lock;
        }
    }
}
