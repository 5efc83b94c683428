/*
 * Tests one leaderboard row holder, built from an inflater, a parent and a tap listener. One test
 * fills the name and score, measures the row at a fixed width with free height and checks that it
 * fits a single row height. The other test binds the same entry twice and checks that a tap still
 * reports that entry exactly once.
 */
package live.hatch.view.ranking;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.linking.token.UserProfile;
import app.model.ranking.RankScore;
import live.hatch.data.ranking.LeaderboardMode;
import live.hatch.data.user.RelationshipStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A leaderboard row as the rank lists make it (the in-game menu's among them): its parts stand on
 * one line, so a short board's rows and the player's own rank fit the menu's page.
 */
@RunWith(RobolectricTestRunner.class)
public class RankListPersonViewHolderTest {

    @Test
    public void rowIsOneLine() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RankListPersonViewHolder holder = new RankListPersonViewHolder(
                LayoutInflater.from(parent.getContext()), parent, score -> { });
        holder.nameView.setText("Ben");
        holder.scoreView.setText("900");
        float density = parent.getResources().getDisplayMetrics().density;

        // The width is exactly 360 dp converted with the display density, and the height is
        // UNSPECIFIED, so the measured height is whatever the content needs; at density 2 that
        // means 720 px wide against a 96 px ceiling.
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec((int) (360 * density), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        assertTrue("row height " + holder.itemView.getMeasuredHeight(), holder.itemView.getMeasuredHeight() <= 48 * density);
    }

    @Test
    public void rowStaysTappableWhenBoundAgain() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        List<RankScore> tapped = new ArrayList<>();
        RankListPersonViewHolder holder = new RankListPersonViewHolder(
                LayoutInflater.from(parent.getContext()), parent, tapped::add);
        RankScore entry = new RankScore(5, 900, null, "g1", new UserProfile("u2", RelationshipStatus.HAS_ACCOUNT));
        holder.bind(entry, LeaderboardMode.SCORE, 1000, 0, false, false);
        // Binding a second time mirrors a recycled row being rebound; the single-element list
        // check fails if the listener is lost and also if it fires twice.
        holder.bind(entry, LeaderboardMode.SCORE, 1000, 0, false, false);

        holder.itemView.performClick();

        assertEquals(Collections.singletonList(entry), tapped);
    }
}
