// Stand-in for ExoPlayer 2 (com.google.android.exoplayer, not served here): the default container parsers; it parses nothing.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
