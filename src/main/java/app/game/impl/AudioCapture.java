/*
 * Writes blocks of audio samples to a file that the capture service supplies, one record per call.
 * prepareBuffer closes any open channel and opens the service's AUDIO file; writeSamples encodes
 * each block into a reused little-endian buffer and writes it to that channel; pause clears the
 * recording flag and closes the file. Every file operation runs under lock, so a write can't
 * interleave with a reopen or close. A write error or a failed open leaves channel null, and
 * writeSamples then drops blocks until prepareBuffer succeeds again. resume only sets the
 * recording flag and does not reopen the file.
 */
package app.game.impl;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

import live.hatch.service.IGameCapturedVideoService;

import app.core.DebugFlags;
import app.game3.SampleSink;
import app.audio.aac.DelegatingLifecycle;

import org.apache.commons.io.IOUtils;

public class AudioCapture extends DelegatingLifecycle implements SampleSink {
    public static final String TAG = "AudioCaptureS";

    public static final long TIMEOUT_SECONDS = 5;

    public FileChannel channel = null;

    public final IGameCapturedVideoService service;

    public boolean recording = false;

    public ByteBuffer buffer = null;

    public AudioCapture(IGameCapturedVideoService service) {
        this.service = service;
    }

    public final Object lock = new Object();

    private void closeFile() {
        synchronized (lock) {
            closeFileLocked();
        }
    }

    @Override
    public void prepareBuffer() {
        synchronized (lock) {
            try {
                closeFileLocked();
                // A null file is treated like an open failure: capture is paused, and channel
                // stays null because it was cleared just above.
                final File outputFile = service.getFile(IGameCapturedVideoService.StreamType.AUDIO);
                if (outputFile == null) {
                    Log.e(TAG, "Could not initialize capture file");
                    pause();
                    return;

                }
                FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                channel = fileOutputStream.getChannel();
            } catch (Exception e) {
                // In debug builds the failure is rethrown so it surfaces at once; otherwise it is
                // logged and capture is paused.
                if (DebugFlags.isDebug()) {
                    throw new RuntimeException("Stream creation failed", e);
                }
                Log.e(TAG, "Could not change audio capture", e);
                pause();
            }
        }
    }

    private void closeFileLocked() {
        // The lock is taken again here even when the caller already holds it; Java monitors are
        // reentrant, so this is harmless.
        synchronized (lock) {
            if (channel != null) {
                IOUtils.closeQuietly(channel);
                channel = null;
            }
        }
    }

    private void startWriting() {
        return;
    }

    @Override
    public void writeSamples(short[] shorts, long timestamp) {
        synchronized (lock) {
            // Empty blocks and blocks with a zero timestamp produce no record at all.
            if (shorts.length == 0) {
                return;
            }
            if (timestamp == 0) {
                return;
            }

            FileChannel channel = this.channel;
            if (channel == null) {
                return;
            }

            // Record: timestamp (8 bytes), sample count (4 bytes), then the samples
            int bytes = ((8 + 4) * 8 + shorts.length * 16) / 8;

            // The buffer is replaced only when it is too small. Otherwise it is rewound and its
            // limit is set to exactly this record, so leftover bytes from a larger earlier record
            // are never sent.
            if (buffer == null || buffer.capacity() < bytes) {
                buffer = ByteBuffer.allocate(bytes);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
            } else {
                buffer.position(0);
                buffer.limit(bytes);
            }

            buffer.putLong(timestamp);
            buffer.putInt(shorts.length);
            // The short view starts at position 12 and uses the buffer's little-endian order.
            // Writing through it does not move the parent buffer's position, so the position is
            // set by hand on the next line.
            buffer.asShortBuffer().put(shorts);
            buffer.position(bytes);

            buffer.flip();

            try {
                channel.write(buffer);
            } catch (IOException e) {
                // Closing the file on an error makes the following calls return early instead of
                // failing again on every block.
                Log.e(TAG, "Write error", e);
                closeFile();
            }
        }
    }


    @Override
    public void pause() {
        synchronized (lock) {
            recording = false;
            closeFile();
        }
    }

    @Override
    public void onPause() {
        if (recording) {
            closeFile();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recording) {
            startWriting();
        }
    }

    @Override
    public void resume() {
        synchronized (lock) {
            recording = true;
            startWriting();
        }
    }
}
