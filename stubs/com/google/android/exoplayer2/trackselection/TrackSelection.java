// Stand-in for ExoPlayer 2 (com.google.android.exoplayer, not served here): the track selection type and its factory.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
