/*
 * Destroyable provider that builds ExoPlayer MediaSources from a Uri, wraps a content source with
 * a caption Uri, and holds a settable VideoPlayer state.
 */
package app.presenter;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;

import app.player.state.VideoPlayer;
import app.rx.Destroyable;

public interface MediaSourceProvider extends Destroyable {
    MediaSource createMediaSource(Uri uri);

    MediaSource wrapSource(MediaSource contentSource, Uri captionUri);

    VideoPlayer getMediaState();

    void setMediaState(VideoPlayer mediaState);
}
