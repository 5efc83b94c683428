// Stand-in for ExoPlayer 2 (com.google.android.exoplayer, not served here): a player that decodes and draws nothing. prepare() makes it ready at once
// and stop() idle again, telling its listeners; positions are kept. While it plays, a clipped source ends after its clip's length and the next
// source of the prepared chain starts (the first again where the chain loops), as a player does; a source of unknown length plays on.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final CopyOnWriteArrayList<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private int periodIndex;
    private long positionMs;
    /** The prepared chain's clip lengths in µs, in play order (C.TIME_UNSET where unknown), and whether it loops. */
    private final List<Long> clips = new ArrayList<>();
    private boolean looping;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable clipEnd = this::endClip;

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void addVideoListener(VideoListener listener) {
    }

    public void addTextOutput(TextOutput output) {
    }

    public void removeTextOutput(TextOutput output) {
    }

    public void prepare(MediaSource source) {
        clips.clear();
        looping = false;
        addClips(source);
        periodIndex = 0;
        positionMs = 0;
        setState(STATE_READY);
    }

    public void stop() {
        setState(STATE_IDLE);
    }

    public void release() {
        listeners.clear();
        state = STATE_IDLE;
        handler.removeCallbacks(clipEnd);
    }

    private void setState(int newState) {
        state = newState;
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
        schedule();
    }

    private void addClips(MediaSource source) {
        if (source instanceof LoopingMediaSource) {
            looping = true;
            addClips(((LoopingMediaSource) source).source);
        } else if (source instanceof ConcatenatingMediaSource) {
            for (MediaSource part : ((ConcatenatingMediaSource) source).sources) {
                addClips(part);
            }
        } else if (source instanceof MergingMediaSource) {
            addClips(((MergingMediaSource) source).sources[0]);
        } else if (source instanceof ClippingMediaSource) {
            clips.add(((ClippingMediaSource) source).endPositionUs - ((ClippingMediaSource) source).startPositionUs);
        } else {
            clips.add(C.TIME_UNSET);
        }
    }

    /** While it plays, the current clip ends after the rest of its length. */
    private void schedule() {
        handler.removeCallbacks(clipEnd);
        if (state == STATE_READY && playWhenReady && getDuration() > 0) {
            handler.postDelayed(clipEnd, Math.max(0, getDuration() - positionMs));
        }
    }

    private void endClip() {
        if (periodIndex + 1 >= clips.size() && !looping) {
            setState(STATE_ENDED);
            return;
        }
        periodIndex = (periodIndex + 1) % clips.size();
        positionMs = 0;
        for (Player.EventListener listener : listeners) {
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_PERIOD_TRANSITION);
        }
        schedule();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            setState(state);
        }
    }

    public void seekTo(long positionMs) {
        this.positionMs = positionMs;
    }

    public void seekTo(int windowIndex, long positionMs) {
        periodIndex = windowIndex;
        this.positionMs = positionMs;
        schedule();
    }

    public long getDuration() {
        return periodIndex < clips.size() && clips.get(periodIndex) > 0 ? clips.get(periodIndex) / 1000 : C.TIME_UNSET;
    }

    public long getCurrentPosition() {
        return positionMs;
    }

    public int getCurrentPeriodIndex() {
        return periodIndex;
    }

    public void setVideoSurfaceView(SurfaceView view) {
    }

    public void setVideoTextureView(TextureView view) {
    }

    public void setVideoSurfaceHolder(SurfaceHolder holder) {
    }

    public void setVideoScalingMode(int mode) {
    }

    public void setVolume(float volume) {
    }
}
