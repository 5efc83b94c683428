// Stand-in for ExoPlayer 2 (com.google.android.exoplayer, not served here): the media timeline type.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
