/*
 * Builds ExoPlayer players and media sources that share one playback thread, one player lock and a
 * size-limited disk cache. The constructor starts the playback thread, deletes the legacy cache
 * directory and opens a SimpleCache in a directory whose name includes the variant. Video sources
 * read through the cache, while subtitle sources read straight over HTTP. getMediaState creates a
 * player and setMediaState stops and releases it; in debug builds both keep the static
 * activePlayers list in step. destroy releases the cache and stops the playback thread.
 */
package app.audio.aac;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.core.DebugFlags;
import app.presenter.MediaSourceProvider;
import app.player.state.VideoPlayer;

import org.apache.commons.io.FileUtils;

public class VideoPlayerService implements MediaSourceProvider {

    public static final String TAG = "VideoPlayerS";
    /**
     * 1024 * 1024 * 300 = 314,572,800 bytes (300 MiB), computed in int arithmetic without
     * overflow. It is the limit for the LRU evictor.
     */
    public static final long MAX_CACHE_SIZE = 1024 * 1024 * 300;
    public static final String PLAYBACK_CACHE_DIR = "videoPlaybackCache";
    public static final String LEGACY_CACHE_DIR = "downloadedVideoCache";
    // Store all non-released active players here for debugging
    public static final List<VideoPlayer> activePlayers = new ArrayList<>(5);

    public final ExtractorsFactory extractorsFactory;
    public final Context context;
    // Guard for player concurrency actions
    public final Object playerLock = new Object();
    // Handler of the playback thread
    public final Handler playbackHandler;
    public final DataSource.Factory cacheDataSourceFactory;
    public final DataSource.Factory httpDataSourceFactory;
    public final TrackSelection.Factory trackSelectionFactory;
    /**
     * Not final, because destroy sets it to null.
     */
    public SimpleCache cache;

    public VideoPlayerService(Context context, String variant) {
        new Exception("from here");
        this.extractorsFactory = new DefaultExtractorsFactory();
        this.context = context;
        // One dedicated thread, started here and quit in destroy(). Its handler is given to every player.
        HandlerThread thread = new HandlerThread("videoPlayerThread");
        thread.start();

        playbackHandler = new Handler(thread.getLooper());

        DefaultBandwidthMeter bandwidthMeter =
                new DefaultBandwidthMeter.Builder(context).build();
        // The same bandwidth meter feeds both track selection and the HTTP factory, so measured
        // throughput drives adaptive quality.
        trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        String userAgent = Util.getUserAgent(context, "app.example");
        httpDataSourceFactory = new DefaultDataSourceFactory(context, userAgent, bandwidthMeter);

        // Delete the old cache directory
        LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(MAX_CACHE_SIZE);
        File cacheDirectory = new File(context.getCacheDir(), LEGACY_CACHE_DIR);
        if (cacheDirectory.exists()) {
            try {
                FileUtils.deleteDirectory(cacheDirectory);
                cacheDirectory.getAbsolutePath();
            } catch (IOException e) {
                Log.e(TAG, "Could not remove old cache directory", e);
            }
        }

        // For example, a null variant gives "videoPlaybackCache", while "Beta" gives
        // "videoPlaybackCacheBeta".
        String cacheDirName = PLAYBACK_CACHE_DIR;
        if (null != variant) {
            cacheDirName += variant;
        }
        cacheDirectory = new File(context.getCacheDir(), cacheDirName);
        if (!cacheDirectory.exists()) {
            // A failed mkdirs is only logged; SimpleCache is still created on the same directory.
            if (!cacheDirectory.mkdirs()) {
                Log.e(TAG, "Could not create video cache directory");
            }
        }

        cache = new SimpleCache(cacheDirectory, evictor);
        cacheDataSourceFactory = cachedDataSourceFactory(httpDataSourceFactory, cache);
    }

    /**
     * Each createDataSource call wraps a fresh inner source in a CacheDataSource.
     * FLAG_BLOCK_ON_CACHE waits when the cached span is locked by another reader.
     * FLAG_IGNORE_CACHE_ON_ERROR falls back to the inner source if the cache fails.
     */
    public static DataSource.Factory cachedDataSourceFactory(
            final DataSource.Factory innerDataSourceFactory, final SimpleCache cache) {
        return () -> new CacheDataSource(cache, innerDataSourceFactory.createDataSource(),
                CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    }

    private void reportDownloadProgress(int percentDownloaded, long bytesDownloaded, long cacheSize) {
        long kilobytesDownloaded = bytesDownloaded / 1024;
    }

    @Override
    public VideoPlayer getMediaState() {
        // Every player gets its own renderers factory, track selector and load control. playerLock
        // and playbackHandler are shared by all players.
        DefaultRenderersFactory rendererFactory = new DefaultRenderersFactory(context);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        VideoPlayer player = new VideoPlayer(context,
                rendererFactory, trackSelector, new DefaultLoadControl(), playerLock, playbackHandler);

        if (DebugFlags.isDebugEnabled()) {
            synchronized (activePlayers) {
                activePlayers.add(player);
                String message = "Player created: " + player + " #left: " + activePlayers.size();
            }
        }
        return player;
    }

    @Override
    public MediaSource wrapSource(MediaSource input, Uri subtitlesUrl) {
        // Attach subtitles
        Format subtitleFormat = Format.createTextSampleFormat(null, MimeTypes.APPLICATION_SUBRIP,
                null, Format.NO_VALUE, Format.NO_VALUE, null, null, Format.OFFSET_SAMPLE_RELATIVE);

        // Uses the HTTP factory directly, so subtitle files bypass the disk cache.
        MediaSource subtitleMediaSurce = new SingleSampleMediaSource.Factory(httpDataSourceFactory)
                .createMediaSource(subtitlesUrl, subtitleFormat, C.TIME_UNSET);

        // Merges the two sources so playback sees the video and subtitle tracks as one source.
        return new MergingMediaSource(input, subtitleMediaSurce);
    }

    @Override
    public void setMediaState(VideoPlayer videoPlayer) {
        // Stops playback and detaches the surface before release.
        videoPlayer.stop();
        videoPlayer.setVideoSurfaceView(null);

        if (DebugFlags.isDebugEnabled()) {
            // The callback is registered before release() so it is in place when the player is
            // released.
            videoPlayer.onRelease(() -> {
                synchronized (activePlayers) {
                    activePlayers.remove(videoPlayer);
                    String message = "Player destroyed: " + videoPlayer + " #left: " + activePlayers.size();
                }
            });
        }

        videoPlayer.release();
    }

    @Override
    public MediaSource createMediaSource(Uri videoUri) {
        // Cache if possible
        return new ExtractorMediaSource(videoUri, cacheDataSourceFactory,
                extractorsFactory, null, null);
    }

    @Override
    public void destroy() {
        // The null check makes a repeated destroy skip the cache release.
        if (null != cache) {
            cache.release();
            cache = null;
        }
        // quitSafely lets messages already due on the playback thread run, then stops its looper.
        playbackHandler.getLooper().quitSafely();
    }
}
