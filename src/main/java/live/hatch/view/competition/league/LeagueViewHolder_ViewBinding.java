package live.hatch.view.competition.league;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.control.ButtonWithProgressing;

/**
 * Assigns the BindView fields of LeagueViewHolder from the given root, after the base binding has
 * assigned the inherited fields. A missing id or a view of the wrong type fails here, during
 * construction.
 */
public class LeagueViewHolder_ViewBinding extends BaseLeagueViewHolder_ViewBinding {
  public LeagueViewHolder target21;

  public LeagueViewHolder_ViewBinding(LeagueViewHolder target21, View source) {
    super(target21, source);

    this.target21 = target21;

    target21.scoreTickerView = Utils.findRequiredViewAsType(source, R.id.competition_list_item_score_ticker, "field 'scoreTickerView'", RecyclerView.class);
    target21.prizeImageView = Utils.findRequiredViewAsType(source, R.id.competition_list_item_content_prize_image, "field 'prizeImageView'", ImageView.class);
    target21.prizeViews = Utils.findRequiredView(source, R.id.competition_list_item_content_prize, "field 'prizeViews'");
    target21.titleView = Utils.findRequiredViewAsType(source, R.id.competition_list_item_title, "field 'titleView'", TextView.class);
    target21.descriptionView = Utils.findRequiredViewAsType(source, R.id.competition_list_item_description, "field 'descriptionView'", TextView.class);
    target21.timeRemainingView = Utils.findRequiredViewAsType(source, R.id.competition_list_item_time_remaining, "field 'timeRemainingView'", TextView.class);
    target21.infoView = Utils.findRequiredView(source, R.id.competition_list_item_info, "field 'infoView'");
    target21.playView = Utils.findRequiredViewAsType(source, R.id.competition_list_item_play, "field 'playView'", ButtonWithProgressing.class);
  }

  @Override
  public void unbind() {
    LeagueViewHolder target21 = this.target21;
    // An instance unbinds once. A second call throws. This class's fields are cleared before
    // super.unbind clears the inherited ones.
    if (target21 == null) throw new IllegalStateException("Bindings already cleared.");
    this.target21 = null;

    target21.scoreTickerView = null;
    target21.prizeImageView = null;
    target21.prizeViews = null;
    target21.titleView = null;
    target21.descriptionView = null;
    target21.timeRemainingView = null;
    target21.infoView = null;
    target21.playView = null;

    super.unbind();
  }
}
