/*
 * Muxing contract that combines video and audio file sequences into a destination file, either
 * whole or for a time range, or into a caller-provided MediaMuxer. Every call returns an
 * Observable of ClipRange and takes an ActionGate. For muxInto, a listener factory receives a
 * MuxerSession holding the muxer, a completion latch, a lock and a cancel flag. From it the
 * factory builds a MuxerListener that receives samples, format changes and completion, and exposes
 * any error.
 */
package app.presenter;

import android.annotation.TargetApi;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import app.rx.ActionGate;
import app.rx.Destroyable;
import app.util.CompletionLatch;

import rx.Observable;
import rx.functions.Func1;

public interface VideoMuxing {
    /**
     * Fixed track indexes: 0 for video and 1 for audio.
     */
    int VIDEO_TRACK = 0;
    int AUDIO_TRACK = 1;

    Observable<ClipRange> mux(Iterable<File> videoFiles, Iterable<File> audioFiles, File destination, ActionGate actionGate) throws IOException;

    /**
     * MediaMuxer exists from API 18 (JELLY_BEAN_MR2), and TargetApi only silences lint, so callers
     * must check the device version themselves.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    Observable<ClipRange> muxInto(MediaMuxer muxer, Iterable<File> videoFiles, Iterable<File> audioFiles, long timeStart, long timeEnd, Func1<MuxerSession, MuxerListener> listenerFactory, ActionGate actionGate) throws IOException;

    Observable<ClipRange> muxRange(Iterable<File> videoFiles, Iterable<File> audioFiles, File destination, long timeStart, long timeEnd, ActionGate actionGate) throws IOException;

    interface MuxerListener extends Destroyable {
        void onSampleWritten(ByteBuffer buffer, int trackIndex, long presentationTimeUs);

        Throwable getError();

        void onFormatChanged(MediaFormat format);

        void onCompleted();
    }

    /**
     * Immutable result with start and end times plus start and end indexes, all final and set once
     * in the constructor.
     */
    class ClipRange {
        public final long startTime;
        public final long endTime;
        public final int startIndex;
        public final int endIndex;

        public ClipRange(long startTime, long endTime, int startIndex, int endIndex) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }
    }

    /**
     * The fields are public and final, so each getter returns the same reference passed to the
     * constructor. The lock and AtomicBoolean are therefore shared with whoever built the session.
     */
    class MuxerSession {
        public final MediaMuxer muxer;
        public final CompletionLatch sampleTimes;
        public final Object lock;
        public final AtomicBoolean cancelled;

        public MuxerSession(MediaMuxer muxer, CompletionLatch sampleTimes, Object lock, AtomicBoolean cancelled) {
            this.muxer = muxer;
            this.sampleTimes = sampleTimes;
            this.lock = lock;
            this.cancelled = cancelled;
        }

        public CompletionLatch getSampleTimes() {
            return sampleTimes;
        }

        public AtomicBoolean getCancelled() {
            return cancelled;
        }

        public MediaMuxer getMuxer() {
            return muxer;
        }

        public Object getLock() {
            return lock;
        }
    }
}
