/*
 * The current user's row, which adds a rank percentage label to the shared row. bind records the
 * rank and formats the label. refreshRank formats it again when only the ranking count changes.
 */
package live.hatch.game.controls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import live.hatch.R;
import live.hatch.data.ranking.LeaderboardMode;

import app.model.ranking.RankScore;
import app.util.RankText;

public class MultiplayerPlayerSelfViewHolder extends MultiplayerPlayerViewHolder {

  @BindView(R.id.group_member_game_menu_rank_percentage) public TextView rankPercentageView;

  /**
   * -1 means no rank is known yet, and updateRankText writes nothing until a positive rank
   * arrives.
   */
  public int rank = -1;

  public MultiplayerPlayerSelfViewHolder(LayoutInflater inflater, ViewGroup parent) {
    super(createView(inflater, parent));
  }

  public static View createView(LayoutInflater inflater, ViewGroup parent) {
    return inflater.inflate(R.layout.multiplayer_player_game_menu_self, parent, false);
  }

  private void updateRankText(int rankingsCount) {
    // Both values must be positive. For example, with rank 3 and count 0 the earlier text stays
    // unchanged.
    if (rankingsCount > 0 && this.rank > 0) {
      rankPercentageView.setText(RankText.formatRank(itemView.getContext(), numberFormat, rankingsCount, this.rank));
    }
  }

  @Override public void bind(RankScore rankScore, int rankingsCount, double maxScore, LeaderboardMode mode) {
    super.bind(rankScore, rankingsCount, maxScore, mode);
    // Stored after super.bind so that refreshRank can reuse it without another RankScore.
    this.rank = rankScore.getRank();
    updateRankText(rankingsCount);
  }

  public void refreshRank(int rankingsCount) {
    updateRankText(rankingsCount);
  }

}
