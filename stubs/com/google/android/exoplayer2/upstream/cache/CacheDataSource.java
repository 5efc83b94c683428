// Stand-in for ExoPlayer 2 (com.google.android.exoplayer, not served here): a data source read through a cache.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

public final class CacheDataSource implements DataSource {
    public static final int FLAG_BLOCK_ON_CACHE = 1;
    public static final int FLAG_IGNORE_CACHE_ON_ERROR = 1 << 1;

    public final SimpleCache cache;
    public final DataSource upstream;
    public final int flags;

    public CacheDataSource(SimpleCache cache, DataSource upstream, int flags) {
        this.cache = cache;
        this.upstream = upstream;
        this.flags = flags;
    }
}
