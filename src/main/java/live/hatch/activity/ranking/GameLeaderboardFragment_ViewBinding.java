/*
 * Connects GameLeaderboardFragment's view fields to the views in an inflated layout and later
 * clears them. The constructor looks up each view by id and stores it on the target. unbind nulls
 * the same fields and may run only once per binding.
 */
package live.hatch.activity.ranking;

import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import eightbitlab.com.blurview.BlurView;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.PreloadingRecyclerView;
import live.hatch.view.ranking.LeaderboardTitleToggleView;
import live.hatch.view.ranking.RankingLeaderboardTopPersonView;

public class GameLeaderboardFragment_ViewBinding implements Unbinder {
  public GameLeaderboardFragment target;

  /**
   * Every lookup is required: a missing id or a view of the wrong type throws at bind time, so the
   * layout must contain all of these ids.
   */
  public GameLeaderboardFragment_ViewBinding(GameLeaderboardFragment target, View source) {
    this.target = target;

    target.blurView = Utils.findRequiredViewAsType(source, R.id.page_ranking_leaderboard_blur, "field 'blurView'", BlurView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.page_ranking_leaderboard_root, "field 'rootView'", ViewGroup.class);
    target.titleToggleView = Utils.findRequiredViewAsType(source, R.id.page_ranking_leaderboard_toggle, "field 'titleToggleView'", LeaderboardTitleToggleView.class);
    target.navigationUpView = Utils.findRequiredView(source, R.id.navigation_up, "field 'navigationUpView'");
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.page_ranking_leaderboard_people_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.peopleView = Utils.findRequiredViewAsType(source, R.id.page_ranking_leaderboard_people, "field 'peopleView'", PreloadingRecyclerView.class);
    // The three top views are collected in first, second, third order. The fragment binds list
    // index i to leaderboard entry i, so this order decides which view shows which rank.
    target.topPeopleViews = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.page_ranking_leaderboard_person_1st, "field 'topPeopleViews'", RankingLeaderboardTopPersonView.class),
        Utils.findRequiredViewAsType(source, R.id.page_ranking_leaderboard_person_2nd, "field 'topPeopleViews'", RankingLeaderboardTopPersonView.class),
        Utils.findRequiredViewAsType(source, R.id.page_ranking_leaderboard_person_3rd, "field 'topPeopleViews'", RankingLeaderboardTopPersonView.class));
  }

  @Override
  public void unbind() {
    GameLeaderboardFragment target = this.target;
    // A second unbind on the same binding throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is detached before its fields are nulled, so the binding holds no reference to
    // the fragment afterwards.
    this.target = null;

    target.blurView = null;
    target.rootView = null;
    target.titleToggleView = null;
    target.navigationUpView = null;
    target.swipeRefreshLayout = null;
    target.peopleView = null;
    target.topPeopleViews = null;
  }
}
