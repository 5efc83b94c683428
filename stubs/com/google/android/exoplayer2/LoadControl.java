// Stand-in for ExoPlayer 2 (com.google.android.exoplayer, not served here): the buffering policy type.
package com.google.android.exoplayer2;

public interface LoadControl {
}
