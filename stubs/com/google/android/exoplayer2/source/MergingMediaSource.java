// Stand-in for ExoPlayer 2 (com.google.android.exoplayer, not served here): sources played side by side.
package com.google.android.exoplayer2.source;

public final class MergingMediaSource implements MediaSource {
    public final MediaSource[] sources;

    public MergingMediaSource(MediaSource... sources) {
        this.sources = sources;
    }
}
