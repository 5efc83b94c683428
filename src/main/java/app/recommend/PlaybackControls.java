/*
 * Playback commands and a buffering query for a player.
 */
package app.recommend;

public interface PlaybackControls {
    void skipToNext();
    void play();
    void pause();
    void stop();
    boolean isBuffering();
}
