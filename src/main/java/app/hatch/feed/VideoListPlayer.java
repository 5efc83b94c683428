/*
 * Drives one looping video inside a list row from three inputs: whether the row is active
 * (accept), the lifecycle callbacks, and the URI given to setUri. Each input updates a flag and
 * then goes through updatePlayback. That method releases the player when inactive, does nothing
 * while paused or suspended, and otherwise calls startPlayback. startPlayback gets a VideoPlayer
 * from the MediaSourceProvider, attaches it to the TextureView and prepares a looping source.
 * release hands the player back to the provider and hides the texture, while the three Action1
 * callbacks report loading, activity and first-frame state.
 */
package app.hatch.feed;

import android.net.Uri;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.LoopingMediaSource;

import app.rx.ResumableComponent;
import app.presenter.MediaSourceProvider;
import app.player.state.PlayerEventAdapter;
import app.player.state.VideoPlayer;
import app.ui.recycler.BoolCallback;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Handles all the state for playing a video in a list:
 *
 * <ul>
 *     <li>Is list paused</li>
 *     <li>Is list active (is this list playable)?</li>
 *     <li>Is this instance resumed?</li>
 *     <li>Load video into ExoPlayer</li>
 * </ul>
 */
public class VideoListPlayer implements ResumableComponent, BoolCallback {

    public static final String TAG = "ListVideoPlayer";

    public final Action1<Boolean> onLoadingChanged;
    public final Action1<Boolean> onActiveChanged;
    public final Action1<Boolean> onFirstFrame;

    public final TextureView textureView;
    public Player.EventListener playerListener;
    public final MediaSourceProvider mediaSourceFactory;
    @Nullable
    public Subscription loadSubscription = null;
    @Nullable
    public VideoPlayer player = null;
    @Nullable
    public Uri preparedUri = null;
    /**
     * Starts false, so nothing plays until accept(true) arrives, even if a URI was set earlier.
     */
    public boolean active = false;

    @Nullable
    public Uri currentUri = null;
    public boolean resumed = true;
    public boolean suspended = false;
    @Nullable
    public Uri pendingUri = null;
    public boolean soundEnabled = true;

    public VideoListPlayer(@NonNull TextureView textureView,
                           @NonNull Action1<Boolean> onLoadingChanged,
                           @NonNull Action1<Boolean> onActiveChanged,
                           @NonNull Action1<Boolean> onFirstFrame,
                           @NonNull MediaSourceProvider mediaSourceFactory) {
        this.textureView = textureView;
        this.onLoadingChanged = onLoadingChanged;
        this.onActiveChanged = onActiveChanged;
        this.onFirstFrame = onFirstFrame;
        this.mediaSourceFactory = mediaSourceFactory;
    }

    /**
     * force is true from onResume and onStop because release already dropped the player while
     * currentUri still names the old URI; without it the "already playing" check in startPlayback
     * would skip the reload.
     */
    private void updatePlayback(boolean force) {
        if (!active) {
            release();
            // Clearing currentUri makes the next activation reload even when setUri is given the
            // same URI and force is false.
            currentUri = null;
            return;
        }

        if (suspended) return;
        if (!resumed) return;

        //We are active and resumed do the load
        startPlayback(force);
    }

    public void startPlayback(boolean force) {

        final Uri newUri = pendingUri;

        //Already loading/loaded the correct videos
        if (newUri != null && newUri.equals(preparedUri)) {
            return;
        }

        //Already playing this thing
        if (currentUri != null && currentUri.equals(pendingUri) && !force) {
            return;
        }

        //Get ready for a new video
        currentUri = pendingUri;
        release();

        //No uri to play. Poof.
        if (pendingUri == null) {
            return;
        }

        //We have a uri to play, start up
        onActiveChanged.call(true);

        //Get a player instance and wait for it to load
        this.player = mediaSourceFactory.getMediaState();

        // After loading, loading and active both report false, and onFirstFrame reports whether a
        // frame was already rendered.
        player.doOnLoaded(() -> {
            onLoadingChanged.call(false);
            onActiveChanged.call(false);
            onFirstFrame.call(player.getRenderedFrame() != null);
        });

        onFirstFrame.call(false);

        playerListener = new PlayerEventAdapter() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Guards against state events that arrive once player has been set back to null.
                if (player == null) {
                    return;
                }
                if (playbackState == Player.STATE_BUFFERING) {
                    onFirstFrame.call(player.getRenderedFrame() != null);
                }
            }
        };
        player.addListener(playerListener);

        //Hook up to a new texture
        textureView.setVisibility(View.VISIBLE);

        player.setPlayWhenReady(true);
        // LoopingMediaSource makes the clip repeat, and volume follows soundEnabled (1.0 or 0.0),
        // so a muted setting survives each reload.
        LoopingMediaSource loopSource = new LoopingMediaSource(mediaSourceFactory.createMediaSource(pendingUri));
        player.prepare(loopSource);
        player.setVideoTextureView(textureView);
        player.setVolume(soundEnabled ? 1.0f : 0.0f);
    }

    @Override
    public void onStart() {
        if (suspended) return;
        suspended = true;
        release();
    }

    public void release() {
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
            loadSubscription = null;
        }
        if (player != null) {
            if (playerListener != null) {
                player.removeListener(playerListener);
                playerListener = null;
            }
            // The player is handed back to the provider rather than discarded, the counterpart of
            // getMediaState in startPlayback.
            mediaSourceFactory.setMediaState(player);
            player = null;
        }

        onLoadingChanged.call(true);
        textureView.setVisibility(View.GONE);
        preparedUri = null;
        onActiveChanged.call(false);
    }

    @Override
    public void destroy() {
        release();
    }

    @Override
    public void onStop() {
        if (!suspended) return;
        suspended = false;
        updatePlayback(true);
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public boolean accept(boolean param) {
        if (param != active) {
            active = param;
            updatePlayback(false);
            return true;
        }
        return param;
    }

    @Override
    public void onPause() {
        if (!resumed) return;
        resumed = false;
        release();
    }

    @Override
    public void onResume() {
        if (resumed) return;
        resumed = true;
        updatePlayback(true);
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
        if (player != null) {
            player.setVolume(soundEnabled ? 1.0f : 0.0f);
        }
    }

    public void setUri(Uri uri) {
        pendingUri = uri;
        updatePlayback(false);
    }
}
