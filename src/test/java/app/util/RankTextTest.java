/*
 * Checks the rank text for the best place, for a place in the upper half of all players, and for a
 * lower place or a zero total.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.text.NumberFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import live.hatch.R;

@RunWith(RobolectricTestRunner.class)
public class RankTextTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A US integer format keeps the numbers in the expected text independent of the test machine's
     * locale.
     */
    private final NumberFormat nf = NumberFormat.getIntegerInstance(Locale.US);

    @Test
    public void firstRankGetsBestScoreText() {
        assertEquals(context.getString(R.string.player_progress_rank_text_best_score), RankText.formatRank(context, nf, 1, 1));
    }

    @Test
    public void upperHalfShowsRoundedPercentAtLeastOne() {
        // Place 3 of 200 is 1.5%, shown as Top 2%; place 2 of 1000 is 0.2%, raised to the floor of
        // Top 1%.
        assertEquals("Top 2%", RankText.formatRank(context, nf, 200, 3));
        assertEquals("Top 1%", RankText.formatTopX(context, nf, 1000, 2));
    }

    @Test
    public void lowerHalfOrNoTotalShowsNothing() {
        // Place 6 of 10 lies in the lower half, and a total of 0 gives no percentage, so both
        // texts are empty.
        assertEquals("", RankText.formatTopX(context, nf, 10, 6));
        assertEquals("", RankText.formatTopX(context, nf, 0, 2));
    }
}
