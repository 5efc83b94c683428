/*
 * Binds the leaderboard activity's refresh layout, leaderboard list and progress view by resource
 * ID, and sets them back to null on unbind. The list must be an ExtendedRecyclerView. The progress
 * view is fetched as a plain View, so any view class is accepted there.
 */
package live.hatch.activity.competition;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedRecyclerView;

public class CompetitionManagerLeaderboardActivity_ViewBinding implements Unbinder {
    public CompetitionManagerLeaderboardActivity target;

    public CompetitionManagerLeaderboardActivity_ViewBinding(CompetitionManagerLeaderboardActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CompetitionManagerLeaderboardActivity_ViewBinding(CompetitionManagerLeaderboardActivity target, View source) {
        this.target = target;

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.page_competition_manager_leaderboard_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.leaderboardView = Utils.findRequiredViewAsType(source, R.id.page_competition_manager_leaderboard_list, "field 'leaderboardView'", ExtendedRecyclerView.class);
        target.progressView = Utils.findRequiredView(source, R.id.page_competition_manager_leaderboard_progress, "field 'progressView'");
    }

    @Override
    public void unbind() {
        CompetitionManagerLeaderboardActivity target = this.target;
        // A second unbind throws, because the first already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.swipeRefreshLayout = null;
        target.leaderboardView = null;
        target.progressView = null;
    }
}
