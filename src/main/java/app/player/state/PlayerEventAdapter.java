/*
 * Gives ExoPlayer event listeners an abstract base in which every Player.EventListener callback
 * overridden here does nothing, except onPlayerError, which logs the exception under the tag
 * "VideoPlayer". Subclasses override only the callbacks they need; onPlayerStateChanged is not
 * overridden here, and PlayerStateTracker supplies it.
 */
package app.player.state;

import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public abstract class PlayerEventAdapter implements Player.EventListener {
    @Override public void onTimelineChanged(Timeline timeline, Object o, int i) {
        // no-op
    }
    @Override public void onTracksChanged(TrackGroupArray trackGroupArray,
                                          TrackSelectionArray trackSelectionArray) {
        // no-op
    }
    @Override public void onLoadingChanged(boolean b) {
        // no-op
    }
    @Override public void onRepeatModeChanged(int i) {
        // no-op
    }
    @Override public void onShuffleModeEnabledChanged(boolean b) {
        // no-op
    }
    @Override public void onPlayerError(ExoPlaybackException e) {
        // The error is only logged: the exception goes to Log.e for its stack trace, and no
        // playback state is changed here.
        Log.e("VideoPlayer", "Player error", e);
    }
    @Override public void onPositionDiscontinuity(int i) {
        // no-op
    }
    @Override public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        // no-op
    }
    @Override public void onSeekProcessed() {
        // no-op
    }
}
