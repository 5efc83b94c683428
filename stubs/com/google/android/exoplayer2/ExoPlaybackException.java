// Stand-in for ExoPlayer 2 (com.google.android.exoplayer, not served here): the error a player reports.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
}
