/*
 * Checks that PlayerStateTracker.resetIfEnded changes the state only after an ExoPlayer
 * STATE_ENDED.
 */
package app.player.state;

import static org.junit.Assert.assertEquals;

import com.google.android.exoplayer2.Player;

import org.junit.Test;

public class PlayerStateTrackerTest {

    @Test
    public void resetIfEndedRewindsOnlyAnEndedPlayer() {
        PlayerStateTracker tracker = new PlayerStateTracker();
        tracker.onPlayerStateChanged(true, Player.STATE_READY);
        tracker.resetIfEnded();
        assertEquals(Player.STATE_READY, (int) tracker.state.getValue());
        // Once the tracker has seen ENDED, a reset moves the state to BUFFERING, whereas after
        // READY the state stayed READY.
        tracker.onPlayerStateChanged(true, Player.STATE_ENDED);
        tracker.resetIfEnded();
        assertEquals(Player.STATE_BUFFERING, (int) tracker.state.getValue());
    }
}
