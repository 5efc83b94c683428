// Stand-in for ExoPlayer 2 (com.google.android.exoplayer, not served here): the first-frame listener; the stand-in player draws no frame.
package com.google.android.exoplayer2.video;

public interface VideoListener {
    default void onRenderedFirstFrame() {
    }
}
