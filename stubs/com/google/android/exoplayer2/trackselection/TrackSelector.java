// Stand-in for ExoPlayer 2 (com.google.android.exoplayer, not served here): the track selector type.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
