// Stand-in for ExoPlayer 2 (com.google.android.exoplayer, not served here): the renderer factory type.
package com.google.android.exoplayer2;

public interface RenderersFactory {
}
