/*
 * Extends the base league binding. super fills the video and image fields, and this class then
 * binds the title and collects the three winner views into one list. unbind clears this level's
 * fields and then calls the base unbind.
 */
package live.hatch.view.competition.league;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import live.hatch.R;

public class LeagueEndedViewHolder_ViewBinding extends BaseLeagueViewHolder_ViewBinding {
  public LeagueEndedViewHolder endedTarget;

  public LeagueEndedViewHolder_ViewBinding(LeagueEndedViewHolder endedTarget, View source) {
    super(endedTarget, source);

    this.endedTarget = endedTarget;

    endedTarget.titleView = Utils.findRequiredViewAsType(source, R.id.competition_list_item_title, "field 'titleView'", TextView.class);
    // Every view is required, so none is null. The list is built in gold, silver, bronze order,
    // which is the index order bindWinners relies on.
    endedTarget.winnerViews = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.competition_list_item_winner_gold, "field 'winnerViews'", TextView.class),Utils.findRequiredViewAsType(source, R.id.competition_list_item_winner_silver, "field 'winnerViews'", TextView.class),Utils.findRequiredViewAsType(source, R.id.competition_list_item_winner_bronze, "field 'winnerViews'", TextView.class));
  }

  @Override
  public void unbind() {
    LeagueEndedViewHolder endedTarget = this.endedTarget;
    // A second unbind throws because this level's target is cleared first.
    if (endedTarget == null) throw new IllegalStateException("Bindings already cleared.");
    this.endedTarget = null;

    endedTarget.titleView = null;
    endedTarget.winnerViews = null;

    // The base binding is released after the subclass fields are cleared.
    super.unbind();
  }
}
