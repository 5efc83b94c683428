// Stand-in for ExoPlayer 2 (com.google.android.exoplayer, not served here): a source clipped to a time span.
package com.google.android.exoplayer2.source;

public final class ClippingMediaSource implements MediaSource {
    public final MediaSource source;
    public final long startPositionUs;
    public final long endPositionUs;

    public ClippingMediaSource(MediaSource source, long startPositionUs, long endPositionUs) {
        this.source = source;
        this.startPositionUs = startPositionUs;
        this.endPositionUs = endPositionUs;
    }
}
