// Stand-in for ExoPlayer 2 (com.google.android.exoplayer, not served here): a player that decodes and draws nothing. prepare() makes it ready at once
// and stop() idle again, telling its listeners; positions are kept, the duration is unknown.
package com.google.android.exoplayer2;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final CopyOnWriteArrayList<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private int periodIndex;
    private long positionMs;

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

    public void prepare(MediaSource source) {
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
    }

    private void setState(int newState) {
        state = newState;
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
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
    }

    public long getDuration() {
        return C.TIME_UNSET;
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
