// Stand-in for ExoPlayer 2 (com.google.android.exoplayer, not served here): a source repeated indefinitely.
package com.google.android.exoplayer2.source;

public final class LoopingMediaSource implements MediaSource {
    public final MediaSource source;

    public LoopingMediaSource(MediaSource source) {
        this.source = source;
    }
}
