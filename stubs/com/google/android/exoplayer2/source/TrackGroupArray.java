// Stand-in for ExoPlayer 2 (com.google.android.exoplayer, not served here): the track groups of a source.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
