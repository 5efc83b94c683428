/*
 * Encodes the game's rendering as H.264 and writes the encoded frames into files from the capture
 * service, using a custom framed format. onResume, once setRange has supplied a size, builds a
 * MediaCodec encoder whose input surface is handed to the native GameView code, and sets draining.
 * resume and pause record whether recording is wanted; recording actually starts or stops only
 * while draining is set, by calling the native start and stop and running a 5-second timer that
 * marks a key frame as due. Encoded buffers arrive through the codec callback on the main thread.
 * Each file starts with a header of format entries, and each frame is written as a 16-byte header
 * followed by its payload. When a key frame arrives while one is due, output rolls over to a new
 * file, runs the runWhenReady callback and reports activity through statusSubject.
 */
package app.game.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import android.view.Display;
import android.view.Surface;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import live.hatch.service.IGameCapturedVideoService;

import local.glow.GameView;

import app.core.DebugFlags;
import app.game3.ActionRunner;
import app.audio.aac.DelegatingLifecycle;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.subjects.BehaviorSubject;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.CloseShieldOutputStream;

public class VideoCapture extends DelegatingLifecycle implements ActionRunner {
    public static final String TAG = "VideoCaptureService";

    public static final int RETRY_LIMIT = 5;

    public static final String MIME_AVC = "video/avc";

    public static final int MAX_BIT_RATE = 1000000;

    public static final int FRAME_RATE = 30;

    public static final int BIT_RATE = 2000000;

    public static final int ENCODE_FLAG = 1;

    /**
     * Delay between passes of drainEncoder while draining stays set.
     */
    public static final long FRAME_INTERVAL_MS = 50;

    /**
     * Added to every frame's presentation time in the frame header.
     */
    public final AtomicLong timestampOffset = new AtomicLong(0);

    public final Runnable drainRunnable = this::drainEncoder;

    public final IGameCapturedVideoService captureService;

    public MediaCodec.BufferInfo bufferInfo = null;

    public final Context context;

    /**
     * Remembers that onResume was called, so setRange can finish resuming once a size arrives.
     */
    public final AtomicBoolean resumed = new AtomicBoolean(false);

    /**
     * Set by onResume and cleared by onPause. It gates both the start of recording and the
     * rescheduling of drainEncoder.
     */
    public final AtomicBoolean draining = new AtomicBoolean(false);

    /**
     * The state last requested by resume or pause. It survives onPause, so onResume can restart
     * recording.
     */
    public final AtomicBoolean recordingRequested = new AtomicBoolean(false);

    public final Object lock = new Object();

    public Action0 startCallback = null;

    public Subscription keyframeTimer = null;

    public final BehaviorSubject<Boolean> statusSubject = BehaviorSubject.create();

    /**
     * The last value pushed to statusSubject, used to suppress duplicate emissions.
     */
    public final AtomicBoolean activeState = new AtomicBoolean(false);

    /**
     * True between startRecording and stopRecording; getAndSet makes each of them a no-op when
     * repeated.
     */
    public final AtomicBoolean captureActive = new AtomicBoolean(false);

    public VirtualDisplay virtualDisplay;

    public MediaCodec encoder;

    public Surface inputSurface;

    public Size captureSize;

    public int trackIndex = -1;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FileChannel outputChannel = null;

    public MediaFormat outputFormat = null;

    /**
     * Set by the 5-second timer and consumed by the next key frame written.
     */
    public final AtomicBoolean keyFrameDue = new AtomicBoolean(false);

    /**
     * Becomes true with the first key frame and is re-set by that same key frame after each
     * rollover, so only the very first key frame can never trigger a rollover.
     */
    public boolean sawKeyFrame = false;

    public VideoCapture(Context context, IGameCapturedVideoService captureService) {
        this.context = context;
        this.captureService = captureService;
    }

    @TargetApi(18)
    private void openOutputFile() {
        // Any previous file is closed first. If the encoder's format is already known, the header
        // is written right away, so a rolled-over file begins with the format entries; otherwise
        // onFormatChanged writes them later.
        try {
            closeOutputFile();
            File file = captureService.getFile(IGameCapturedVideoService.StreamType.VIDEO);
            FileOutputStream outputStream = new FileOutputStream(file);
            outputChannel = outputStream.getChannel();
            if (outputFormat != null) {
                writeMuxerHeader();
            }
        } catch (Exception e) {
            if (DebugFlags.isDebug()) {
                throw new RuntimeException("MediaMuxer creation failed", e);
            }
            Log.e(TAG, "Video capture muxer creation failure", e);
            // pause clears recordingRequested and stops the native recording, which is how
            // startRecording detects this failure.
            pause();
            return;
        }
        // Runs only after a successful open, so the ready callback (the audio file reopen, when
        // coordinated) always follows a new video file.
        if (startCallback != null) {
            startCallback.call();
        }
    }

    private void stopRecording() {
        if (!captureActive.getAndSet(false)) {
            return;
        }
        // The time returned by the native stop is stored as the VIDEO timestamp. startRecording
        // reads the service's VIDEO timestamp back and passes it to the native start.
        long time = GameView.nativeRecordingStop();
        captureService.setTimestamp(IGameCapturedVideoService.StreamType.VIDEO, time);
        cancelKeyFrameTimer();
    }

    private void startRecording() {
        if (captureActive.getAndSet(true)) {
            return;
        }
        openOutputFile();
        // openOutputFile clears captureActive (through pause) when the file can't be opened, so
        // recording does not start.
        if (!captureActive.get()) {
            return;
        }

        long recordingTimestamp = captureService.getTimestamp(IGameCapturedVideoService.StreamType.VIDEO);
        GameView.nativeRecordingStart(recordingTimestamp);

        // The timer only raises a flag. The actual rollover waits for the next key frame from the
        // encoder, so each new file starts on a key frame.
        keyframeTimer = Observable.interval(5, TimeUnit.SECONDS).subscribe(interval -> keyFrameDue.set(true));
    }

    @TargetApi(23)
    private void setEncoderCallback() {
        // The callback is delivered on mainHandler, so buffer and format events run on the main
        // thread. Exceptions are caught and logged so that one bad buffer doesn't escape into the
        // codec's handler.
        encoder.setCallback(new MediaCodec.Callback() {
            @Override
            public void onInputBufferAvailable(MediaCodec mediaCodec, int idx) {

            }

            @Override
            public void onOutputBufferAvailable(MediaCodec mediaCodec, int idx, MediaCodec.BufferInfo bufferInfo) {
                try {
                    dispatchOutputBuffer(VideoCapture.this, idx, bufferInfo);
                } catch (Exception e) {
                    Log.e(TAG, "Encoder buffer error", e);
                }
            }

            @Override
            public void onError(MediaCodec mediaCodec, MediaCodec.CodecException e) {
                Log.e(TAG, "Video codec error", e);
            }

            @Override
            public void onOutputFormatChanged(MediaCodec mediaCodec, MediaFormat mediaFormat) {
                try {
                    dispatchFormatChanged(VideoCapture.this);
                } catch (Exception e) {
                    Log.e(TAG, "Encoder format change error", e);
                }
            }
        }, mainHandler);
    }

    public static void dispatchFormatChanged(VideoCapture receiver) {
        receiver.onFormatChanged();
    }

    public static void dispatchOutputBuffer(VideoCapture receiver, int idx, MediaCodec.BufferInfo bufferInfo) {
        receiver.writeOutputBuffer(idx, bufferInfo);
    }

    @TargetApi(21)
    private void writeOutputBuffer(int idx, MediaCodec.BufferInfo bufferInfo) {
        ByteBuffer output = encoder.getOutputBuffer(idx);
        if (output == null) {
            throw new RuntimeException("could not retrieve output buffer at: " + idx);
        }

        // Codec configuration buffers get size 0 so they are not written as frames; the same data
        // reaches the file as the csd entries of the header.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            bufferInfo.size = 0;
        }

        // On a due key frame, start a new output file
        if ((bufferInfo.flags & ENCODE_FLAG) != 0) {
            if (keyFrameDue.getAndSet(false) && sawKeyFrame) {
                sawKeyFrame = false;
                setActiveState(true);
                openOutputFile();
            }
        }

        boolean isKeyFrame = (bufferInfo.flags & ENCODE_FLAG) != 0;
        sawKeyFrame = sawKeyFrame | isKeyFrame;

        // Frames that arrive before the output format is known, or after a write error closed the
        // file, are dropped but still released.
        if (bufferInfo.size != 0 && outputFormat != null && outputChannel != null) {
            output.position(bufferInfo.offset);
            output.limit(bufferInfo.offset + bufferInfo.size);

            // Frame header: flags, presentation time and size
            ByteBuffer meta = ByteBuffer.allocate(16);
            meta.order(ByteOrder.BIG_ENDIAN);
            try {
                meta.putInt(bufferInfo.flags);
                meta.putLong(bufferInfo.presentationTimeUs + timestampOffset.get());
                meta.putInt(bufferInfo.size);

                meta.flip();

                outputChannel.write(meta);
                outputChannel.write(output);
            } catch (IOException e) {
                Log.e(TAG, "Could not write to output", e);
                closeOutputFile();
            }
        }

        // The buffer is always handed back to the codec, even when nothing was written, so the
        // encoder does not run out of output buffers.
        encoder.releaseOutputBuffer(idx, false);
    }

    private void onFormatChanged() {
        if (trackIndex >= 0) {
            throw new RuntimeException("can't change format");
        }
        // Stores the encoder's format so later files can write the header, and writes it now into
        // the current file if one is open.
        outputFormat = encoder.getOutputFormat();
        writeMuxerHeader();
    }

    @TargetApi(21)
    private void drainEncoder() {
        // Clears any pending post so that at most one drain pass is queued.
        mainHandler.removeCallbacks(drainRunnable);
        while (true) {
            // Uses a zero timeout, so the loop empties whatever is ready and stops at
            // INFO_TRY_AGAIN_LATER or at end of stream; other negative codes are skipped.
            int idx = encoder.dequeueOutputBuffer(bufferInfo, 0);
            if (idx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                onFormatChanged();
            } else if (idx == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break;
            } else if (idx >= 0) {
                writeOutputBuffer(idx, bufferInfo);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }

        if (draining.get()) {
            mainHandler.postDelayed(drainRunnable, FRAME_INTERVAL_MS);
        }
    }

    @TargetApi(21)
    private void createEncoder() {
        if (captureSize == null) {
            Log.e(TAG, "No capture dimensions");
            return;
        }

        // The encoded size is half the capture size in each dimension; for example, 1920x1080
        // gives 960x540.
        MediaFormat format = MediaFormat.createVideoFormat(MIME_AVC,
                captureSize.getWidth() / 2, captureSize.getHeight() / 2);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_CAPTURE_RATE, FRAME_RATE);
        // 1000000 / 30 = 33333 µs: if the surface produces no new frame for that long, the
        // previous frame is repeated.
        format.setInteger(MediaFormat.KEY_REPEAT_PREVIOUS_FRAME_AFTER, 1000000 / FRAME_RATE);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

        try {
            encoder = MediaCodec.createEncoderByType(MIME_AVC);
            // The callback must be set before configure for the codec to run in callback mode.
            setEncoderCallback();
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            // The input surface must be created between configure and start. It is then given to
            // the native renderer.
            inputSurface = encoder.createInputSurface();
            encoder.start();
            GameView.nativeRecordingInit(inputSurface);
        } catch (IOException e) {
            Log.e(TAG, "Could not start codec", e);
            // The encoder field is cleared before releaseEncoder, so only the native side, the
            // file, the surface and the display are cleaned up.
            encoder = null;
            releaseEncoder();
        }
    }

    @TargetApi(21)
    private void releaseEncoder() {
        try {
            // The native recorder is destroyed before the encoder and its surface are released. A
            // failed stop still reaches release.
            GameView.nativeRecordingDestroy();
            closeOutputFile();
            if (encoder != null) {
                try {
                    encoder.stop();
                } catch (IllegalStateException e) {
                    Log.e(TAG, "Encoder stop failed", e);
                }
                encoder.release();
                encoder = null;
            }
            if (inputSurface != null) {
                inputSurface.release();
                inputSurface = null;
            }

            trackIndex = -1;
            mainHandler.removeCallbacks(drainRunnable);

            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }
        } catch (Exception e) {
            // If any step throws, every reference is dropped anyway, so the next createEncoder
            // starts from a clean state.
            Log.e(TAG, "Capture release failed", e);
            encoder = null;
            inputSurface = null;
            virtualDisplay = null;
            trackIndex = -1;
            outputChannel = null;
        }
    }

    private void setActiveState(boolean active) {
        if (activeState.getAndSet(active) != active) {
            statusSubject.onNext(active);
        }
    }

    private void startDrain() {
        // drainEncoder fills this BufferInfo on every dequeue, so it must exist before the first
        // pass.
        bufferInfo = new MediaCodec.BufferInfo();

        drainEncoder();
    }

    @TargetApi(21)
    private void setupDisplay() {
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        if (display == null) {
            Log.e(TAG, "No default display");
            return;
        }

        // Clearing outputFormat makes the next header wait for the new encoder's format. Clearing
        // keyFrameDue prevents an early rollover carried over from the previous session.
        createEncoder();
        outputFormat = null;
        keyFrameDue.set(false);
    }

    private void cancelKeyFrameTimer() {
        if (keyframeTimer == null) {
            return;
        }
        keyframeTimer.unsubscribe();
        keyframeTimer = null;
    }

    @TargetApi(21)
    private void closeOutputFile() {
        if (outputChannel != null) {
            IOUtils.closeQuietly(outputChannel);
            outputChannel = null;
        }
    }

    // Header: key/value entries of the output format, ended by a zero length
    private void writeMuxerHeader() {
        if (outputChannel == null) {
            return;
        }
        try {
            // None of these streams buffers, so the int writes through os and the direct
            // outputChannel.write calls land in order. CloseShieldOutputStream keeps closing os
            // from closing the channel.
            DataOutputStream os = new DataOutputStream(new CloseShieldOutputStream(Channels.newOutputStream(outputChannel)));

            if (outputFormat.containsKey("height")) {
                writeKeyName(os, "height");
                os.writeInt(outputFormat.getInteger("height"));
            }
            if (outputFormat.containsKey("width")) {
                writeKeyName(os, "width");
                os.writeInt(outputFormat.getInteger("width"));
            }
            if (outputFormat.containsKey("csd-0")) {
                writeKeyName(os, "csd-0");
                ByteBuffer buf = outputFormat.getByteBuffer("csd-0");
                int len = buf.limit() - buf.position();
                os.writeInt(len);
                outputChannel.write(buf);
                // flip and the mark/getInt/reset sequence leave the buffer at position 0 with the
                // data still readable, so the same csd can be written again into the next
                // rolled-over file.
                buf.flip();
                buf.mark();
                buf.getInt();
                buf.reset();
            }
            if (outputFormat.containsKey("csd-1")) {
                writeKeyName(os, "csd-1");
                ByteBuffer buf = outputFormat.getByteBuffer("csd-1");
                int len = buf.limit() - buf.position();
                os.writeInt(len);
                outputChannel.write(buf);
                buf.flip();
                buf.mark();
                buf.getInt();
                buf.reset();
            }
            if (outputFormat.containsKey("what")) {
                writeKeyName(os, "what");
                os.writeInt(outputFormat.getInteger("what"));
            }
            if (outputFormat.containsKey("mime")) {
                writeKeyName(os, "mime");
                writeKeyName(os, outputFormat.getString("mime"));
            }
            // A zero length, meaning an empty key name, ends the header.
            os.writeInt(0);
        } catch (IOException e) {
            Log.e(TAG, "Could not write to output", e);
            closeOutputFile();
        }
    }

    private void writeKeyName(DataOutputStream os, String key) throws IOException {
        // The length counts chars; writeChars emits two bytes for each one. For example, "width"
        // writes 5 and then 10 bytes.
        os.writeInt(key.length());
        os.writeChars(key);
    }

    @Override
    public void runWhenReady(Action0 action) {
        // Only one callback is kept; a later call replaces it.
        startCallback = action;
    }

    @Override
    public void setRange(int width, int height) {
        // A zero dimension is rejected and the previous size is kept.
        if (width == 0 || height == 0) {
            Log.e(TAG, "No video dimensions");
            return;
        }
        boolean isNull = captureSize == null;
        captureSize = new Size(width, height);
        // Only the first valid size finishes a resume that was waiting for it. Later sizes are
        // just stored and take effect the next time the encoder is created.
        if (isNull && resumed.get()) {
            onResume();
        }
    }

    @Override
    public void pause() {
        synchronized (lock) {
            recordingRequested.set(false);
            // While not draining, the request is only recorded; nothing is running that would need
            // stopping.
            if (!draining.get()) {
                return;
            }
            stopRecording();
        }
    }

    @Override
    public void onPause() {
        resumed.set(false);
        synchronized (lock) {
            // Clearing draining stops drain rescheduling and keeps resume from starting recording.
            // recordingRequested is left set, so onResume restarts recording.
            draining.set(false);
            if (recordingRequested.get()) {
                stopRecording();
            }
        }
        releaseEncoder();
        cancelKeyFrameTimer();
        super.onPause();
    }

    @Override
    public void onResume() {
        resumed.set(true);
        // resumed is set even without a size, so setRange can complete this resume later.
        if (captureSize == null) {
            return;
        }
        super.onResume();
        setupDisplay();
        synchronized (lock) {
            draining.set(true);
            if (recordingRequested.get()) {
                startRecording();
            }
        }
        // Active state reflects whether the service reports a VIDEO stream.
        setActiveState(captureService.hasStream(IGameCapturedVideoService.StreamType.VIDEO));
    }

    @Override
    public Observable<Boolean> observeReady() {
        return statusSubject;
    }

    @Override
    public void resume() {
        synchronized (lock) {
            recordingRequested.set(true);
            // Recording is started only while draining; otherwise the request waits for onResume.
            if (!draining.get()) {
                return;
            }
            startRecording();
        }
    }
}
