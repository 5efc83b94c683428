// Stand-in for ExoPlayer 2 (com.google.android.exoplayer, not served here): a media cache in a folder; it stores nothing.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public final class SimpleCache {
    public final File cacheDir;

    public SimpleCache(File cacheDir, LeastRecentlyUsedCacheEvictor evictor) {
        this.cacheDir = cacheDir;
    }

    public void release() {
    }
}
