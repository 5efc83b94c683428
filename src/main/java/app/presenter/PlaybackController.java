/*
 * Start and stop control for playback, with a stream for observing it.
 */
package app.presenter;

import rx.Observable;

public interface PlaybackController extends AppComponent {

    Observable<?> observePlayback();

    void start();

    void stop();
}
