// Stand-in for ExoPlayer 2 (com.google.android.exoplayer, not served here): the media source type.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
