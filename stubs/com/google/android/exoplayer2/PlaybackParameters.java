// Stand-in for ExoPlayer 2 (com.google.android.exoplayer, not served here): playback speed settings, unused by the stand-in player.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
