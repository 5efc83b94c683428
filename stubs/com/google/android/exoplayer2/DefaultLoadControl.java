// Stand-in for ExoPlayer 2 (com.google.android.exoplayer, not served here): the default buffering policy; it holds nothing.
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
}
