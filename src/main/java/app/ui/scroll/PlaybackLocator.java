/*
 * Maps a playback progress and duration to a BoolCallback.
 */
package app.ui.scroll;

import app.ui.recycler.BoolCallback;

public interface PlaybackLocator {
    public BoolCallback locate(float progress, float duration);
}
