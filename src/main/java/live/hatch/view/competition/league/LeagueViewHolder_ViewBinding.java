/*
 * Assigns each LeagueViewHolder view field from the inflated row by resource id and clears them
 * all on unbind. The base binding handles the base class's fields first. ButterKnife's required
 * lookups throw an exception naming the field when an id is missing or has the wrong view type.
 */
package live.hatch.view.competition.league;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.control.ButtonWithProgressing;

public class LeagueViewHolder_ViewBinding extends BaseLeagueViewHolder_ViewBinding {
  public LeagueViewHolder target;

  public LeagueViewHolder_ViewBinding(LeagueViewHolder target, View source) {
    // The base fields are bound first, so the base class's views are ready before this class's
    // fields are set.
    super(target, source);

    this.target = target;

    target.scoreTickerView = Utils.findRequiredViewAsType(source, R.id.competition_list_item_score_ticker, "field 'scoreTickerView'", RecyclerView.class);
    target.prizeImageView = Utils.findRequiredViewAsType(source, R.id.competition_list_item_content_prize_image, "field 'prizeImageView'", ImageView.class);
    target.prizeViews = Utils.findRequiredView(source, R.id.competition_list_item_content_prize, "field 'prizeViews'");
    target.titleView = Utils.findRequiredViewAsType(source, R.id.competition_list_item_title, "field 'titleView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.competition_list_item_description, "field 'descriptionView'", TextView.class);
    target.timeRemainingView = Utils.findRequiredViewAsType(source, R.id.competition_list_item_time_remaining, "field 'timeRemainingView'", TextView.class);
    target.infoView = Utils.findRequiredView(source, R.id.competition_list_item_info, "field 'infoView'");
    target.playView = Utils.findRequiredViewAsType(source, R.id.competition_list_item_play, "field 'playView'", ButtonWithProgressing.class);
  }

  @Override
  public void unbind() {
    LeagueViewHolder target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scoreTickerView = null;
    target.prizeImageView = null;
    target.prizeViews = null;
    target.titleView = null;
    target.descriptionView = null;
    target.timeRemainingView = null;
    target.infoView = null;
    target.playView = null;

    // This class's fields are cleared before the base class clears its own.
    super.unbind();
  }
}
