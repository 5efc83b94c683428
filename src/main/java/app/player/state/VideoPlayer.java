/*
 * Wraps one SimpleExoPlayer built from the caller's renderer, track and load factories and passes
 * most calls straight through to it. The constructor registers two listeners that feed this
 * class's own state: a state listener drains loadedActions and a video listener stamps
 * renderedFrame. prepare clears that stamp before each new source. release hands the player to
 * playbackHandler, releases it under the shared lock and then drains releaseActions on that same
 * thread. Both action lists are guarded by synchronizing on the list itself.
 */
package app.player.state;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One ExoPlayer for a video view. Release runs on the shared playback thread under the shared
 * lock, so a slow release does not hold up the caller; the release hooks run after it.
 * doOnLoaded actions run once, the first time the current source is ready; getRenderedFrame is
 * the time the first frame of the current source was drawn, or null before that.
 */
public class VideoPlayer {
    public final SimpleExoPlayer player;
    public final Object lock;
    public final Handler playbackHandler;
    /**
     * Actions queued by doOnLoaded. Each list is locked on its own monitor, not on lock, and is
     * emptied every time it is drained.
     */
    public final List<Runnable> loadedActions = new ArrayList<>(1);
    public final List<Runnable> releaseActions = new ArrayList<>(1);
    /**
     * Wall-clock milliseconds from System.currentTimeMillis, not a playback position.
     */
    public Long renderedFrame = null;

    public VideoPlayer(Context context, RenderersFactory renderersFactory, TrackSelector trackSelector,
                       LoadControl loadControl, Object lock, Handler playbackHandler) {
        this.lock = lock;
        this.playbackHandler = playbackHandler;
        player = ExoPlayerFactory.newSimpleInstance(context, renderersFactory, trackSelector, loadControl);
        player.addListener(new PlayerEventAdapter() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // This fires for each state callback that reports READY, including a playWhenReady
                // change while already ready. Because runAll empties the list, an action queued
                // after the first drain waits for the next such callback.
                if (playbackState == Player.STATE_READY) {
                    runAll(loadedActions);
                }
            }
        });
        player.addVideoListener(new VideoListener() {
            @Override
            public void onRenderedFirstFrame() {
                renderedFrame = System.currentTimeMillis();
            }
        });
    }

    /**
     * Copies and clears under the list's monitor, then runs the copy outside it, so a slow action
     * does not block doOnLoaded or onRelease. An action that queues another one adds to the
     * emptied list, and that new one runs at the next drain rather than in this loop.
     */
    private static void runAll(List<Runnable> actions) {
        List<Runnable> pending;
        synchronized (actions) {
            pending = new ArrayList<>(actions);
            actions.clear();
        }
        for (Runnable action : pending) {
            action.run();
        }
    }

    public void doOnLoaded(Runnable action) {
        synchronized (loadedActions) {
            loadedActions.add(action);
        }
    }

    public Long getRenderedFrame() {
        return renderedFrame;
    }

    public void onRelease(Runnable action) {
        synchronized (releaseActions) {
            releaseActions.add(action);
        }
    }

    public void release() {
        // The caller returns at once. The player release and the hooks both run later on the
        // handler's thread, and the hooks run strictly after the release.
        playbackHandler.post(() -> {
            synchronized (lock) {
                player.release();
            }
            runAll(releaseActions);
        });
    }

    public void prepare(MediaSource source) {
        // Cleared first so getRenderedFrame returns null until the new source draws its first
        // frame, rather than reporting the old source's time.
        renderedFrame = null;
        player.prepare(source);
    }

    public void stop() {
        player.stop();
    }

    public void addListener(Player.EventListener listener) {
        player.addListener(listener);
    }

    public void removeListener(Player.EventListener listener) {
        player.removeListener(listener);
    }

    public void addTextOutput(TextOutput output) {
        player.addTextOutput(output);
    }

    public void removeTextOutput(TextOutput output) {
        player.removeTextOutput(output);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    public void seekTo(int windowIndex, long positionMs) {
        player.seekTo(windowIndex, positionMs);
    }

    public long getDuration() {
        return player.getDuration();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public int getCurrentPeriodIndex() {
        return player.getCurrentPeriodIndex();
    }

    public void setVideoSurfaceView(SurfaceView view) {
        player.setVideoSurfaceView(view);
    }

    public void setVideoTextureView(TextureView view) {
        player.setVideoTextureView(view);
    }

    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        player.setVideoSurfaceHolder(holder);
    }

    public void setVideoScalingMode(int mode) {
        player.setVideoScalingMode(mode);
    }

    public void setVolume(float volume) {
        player.setVolume(volume);
    }
}
