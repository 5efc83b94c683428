// Stand-in for ExoPlayer 2 (com.google.android.exoplayer, not served here): sources played one after another.
package com.google.android.exoplayer2.source;

public class ConcatenatingMediaSource implements MediaSource {
    public final MediaSource[] sources;

    public ConcatenatingMediaSource(MediaSource... sources) {
        this.sources = sources;
    }
}
