/*
 * Checks that changing the item id of an inactive PlayTimeCounter clears its accumulated time:
 * 60000 set while one game is current drops to 0 once another game's id is set.
 */
package app.game2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PlayTimeCounterTest {

    @Test
    public void anotherGameStartsFromZero() {
        PlayTimeCounter counter = new PlayTimeCounter(RuntimeEnvironment.getApplication());
        counter.setActive(false);
        counter.setItemId("g-space");
        counter.accumulatedTime = 60000;
        counter.setItemId("g-blocks");
        assertEquals(0, counter.accumulatedTime);
    }
}
