/*
 * Control surface for video playback. It exposes observable position, previewed position, range
 * and playing state, along with getters for playback, range and sub-range bounds, plus loading,
 * seeking and range setting.
 */
package app.ui.scroll;

import android.util.Pair;

import java.io.File;

import app.presenter.VideoMuxing;

import rx.Observable;

public interface VideoPlayerControl {
    Observable<Float> getPosition();
    Observable<Float> getPreviewedPosition();
    Observable<Pair<Float,Float>> getRange();
    Observable<Boolean> isPlaying();
    boolean isPrepared();
    float getPlaybackStart();
    float getPlaybackEnd();
    float getRangeStart();
    float getRangeEnd();
    float getSubRangeStart();
    float getSubRangeEnd();
    void setSubRangeActive(boolean enable);

    void load(File videoFile, VideoMuxing.ClipRange range, long targetFps, long targetWidth, long targetHeight);
    /**
     * stayInRange is passed to the implementation, which decides whether the seek is kept within
     * the current range.
     */
    void seekTo(float position, boolean stayInRange);
    void setRange(float rangeStart, float rangeEnd);
}
