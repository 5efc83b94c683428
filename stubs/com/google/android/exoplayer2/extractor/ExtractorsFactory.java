// Stand-in for ExoPlayer 2 (com.google.android.exoplayer, not served here): the container parser factory type.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
