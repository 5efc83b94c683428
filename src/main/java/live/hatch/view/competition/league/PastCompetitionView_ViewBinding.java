/*
 * Assigns PastCompetitionView's six view fields by resource id and sets them back to null on
 * unbind. The one-argument constructor uses the view itself as the source to search. Each required
 * lookup throws an exception naming the field if its id is missing or has the wrong view type.
 */
package live.hatch.view.competition.league;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class PastCompetitionView_ViewBinding implements Unbinder {
  public PastCompetitionView target;

  public PastCompetitionView_ViewBinding(PastCompetitionView target) {
    // The view is both the target and the source, because the layout is inflated straight into it.
    this(target, target);
  }

  public PastCompetitionView_ViewBinding(PastCompetitionView target, View source) {
    this.target = target;

    target.nameView = Utils.findRequiredViewAsType(source, R.id.competition_past_competition_name, "field 'nameView'", TextView.class);
    target.prizeView = Utils.findRequiredViewAsType(source, R.id.competition_past_competition_prize, "field 'prizeView'", TextView.class);
    target.endedTimeView = Utils.findRequiredViewAsType(source, R.id.competition_past_competition_ended, "field 'endedTimeView'", TextView.class);
    target.leaderboardView = Utils.findRequiredViewAsType(source, R.id.competition_past_competition_leaderboard, "field 'leaderboardView'", RecyclerView.class);
    target.leaderboardLoadingView = Utils.findRequiredView(source, R.id.competition_past_competition_leaderboard_loading, "field 'leaderboardLoadingView'");
    target.openLeaderboardView = Utils.findRequiredView(source, R.id.competition_past_competition_leaderboard_open, "field 'openLeaderboardView'");
  }

  @Override
  public void unbind() {
    PastCompetitionView target = this.target;
    // A second unbind throws, because the first sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;
    target.prizeView = null;
    target.endedTimeView = null;
    target.leaderboardView = null;
    target.leaderboardLoadingView = null;
    target.openLeaderboardView = null;
  }
}
