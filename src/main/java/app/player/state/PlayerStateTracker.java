/*
 * Republishes ExoPlayer playback-state changes through an RxJava BehaviorSubject, so each new
 * subscriber first gets the latest state. Writes hold lock, so resetIfEnded can turn a stored
 * ended state into buffering without racing an incoming update.
 */
package app.player.state;

import com.google.android.exoplayer2.Player;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class PlayerStateTracker extends PlayerEventAdapter {
    public final BehaviorSubject<Integer> state = BehaviorSubject.create();
    public final Object lock = new Object();

    public Observable<Integer> getState() {
        return state;
    }

    public void resetIfEnded() {
        synchronized (lock) {
            // The null check covers the time before any state arrives, when unboxing the missing
            // value would throw.
            if (state.getValue() != null && state.getValue() == Player.STATE_ENDED) {
                state.onNext(Player.STATE_BUFFERING);
            }
        }
    }

    @Override public void onPlayerStateChanged(boolean playWhenReady, int state) {
        synchronized (lock) {
            this.state.onNext(state);
        }
    }
}
