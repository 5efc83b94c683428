// Stand-in for ExoPlayer 2 (com.google.android.exoplayer, not served here): the data source type and its factory.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
        DataSource createDataSource();
    }
}
