package live.hatch.view.ranking;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec((int) (360 * density), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        assertTrue("row height " + holder.itemView.getMeasuredHeight(), holder.itemView.getMeasuredHeight() <= 48 * density);
    }
}
