/*
 * Declares media muxing over chunk files: measureDuration reads a duration from them. prepareMux
 * returns a MuxSession for the files, a MediaMuxer, a completion latch, a width and a surface
 * object. muxRange then writes a time span with that session under an ActionGate, so a session
 * from prepareMux is needed first.
 */
package app.presenter;

import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;

import app.rx.ActionGate;
import app.util.CompletionLatch;

public interface Muxer {

    long measureDuration(Iterable<File> chunkFiles) throws IOException;

    class TimeRange {
        public final long start, end;

        public TimeRange(long start, long end) {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Declares no members and serves only as the handle passed from prepareMux to muxRange.
     */
    interface MuxSession {

    }

    MuxSession prepareMux(Iterable<File> files, MediaMuxer mediaMuxer, CompletionLatch completionLatch, int width, Object surface) throws IOException;

    void muxRange(Iterable<File> files, MediaMuxer mediaMuxer, MuxSession muxSession, long muxTime, long endTime, long offsetTime, ActionGate exportGate);

}
