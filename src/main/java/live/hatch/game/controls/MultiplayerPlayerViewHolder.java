/*
 * The abstract base row for players in the game menu. It shows an avatar, nick, rank, score text,
 * mode icon and score progress bar. bind hides the score group when there is no mode, skips
 * everything when the profile is null, and then fills in the score and the player. Subclasses
 * override bindPlayer and bind, calling super first. numberFormat is shared with them for rank
 * text.
 */
package live.hatch.game.controls;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import shared.support.rx.util.MessageBuilder;

import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Locale;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.ranking.LeaderboardMode;
import live.hatch.service.IImageLoadService;

import app.model.ranking.RankScore;
import app.linking.token.UserProfile;
import app.util.LeaderboardUtil;
import live.hatch.view.ranking.list.RankProgressViewHolder;

import rx.subscriptions.SerialSubscription;

public abstract class MultiplayerPlayerViewHolder extends RankProgressViewHolder {

  public final NumberFormat numberFormat;

  @BindView(R.id.group_member_game_menu_score_progress) public ProgressBar scoreProgressView;
  @BindView(R.id.group_member_game_menu_rank) public TextView rankView;
  @BindView(R.id.ranking_list_person_score) public TextView scoreView;
  @BindView(R.id.group_member_game_menu_score_views) public View scoreViewsGroup;
  @BindView(R.id.group_member_game_menu_avatar) public ImageView avatarView;
  @BindView(R.id.group_member_game_menu_name) public TextView nameView;


  /**
   * Holds the current avatar load. Setting a new one unsubscribes the previous load, so a recycled
   * row can't receive a stale image.
   */
  public final SerialSubscription avatarSubscription = new SerialSubscription();

  public MultiplayerPlayerViewHolder(View view) {
    super(view);
    ButterKnife.bind(this, itemView);

    // Integer format for the default locale. For example, rank 1234 shows as "1,234" under US
    // settings.
    numberFormat = NumberFormat.getIntegerInstance(Locale.getDefault());
  }

  private void bindScore(RankScore rankedPlayer, double maxScore, LeaderboardMode mode) {
    int rank = rankedPlayer.getRank();
    // A rank of zero or below hides the rank label rather than printing "0".
    if (rank <= 0) {
      rankView.setVisibility(View.GONE);
    } else {
      final String playerRankFormat = itemView.getContext().getString(R.string.player_rank_format);
      rankView.setText(MessageFormat.format(playerRankFormat, numberFormat.format(rank)));
      rankView.setVisibility(View.VISIBLE);
    }

    final double score = rankedPlayer.getScore();
    LeaderboardUtil.setScoreText(score, mode, scoreView);
    // Progress is scaled between 0.0 and maxScore by the inherited bindProgress.
    bindProgress(scoreProgressView, score, maxScore, 0.0, rankedPlayer.getProfile(), mode);
    LeaderboardUtil.setModeIcon(mode, scoreView);
  }

  public void bind(RankScore rankedPlayer, int rankingsCount, double maxScore, LeaderboardMode mode) {
    // Done before the null check, so a null mode hides the score views even when there is no
    // profile.
    scoreViewsGroup.setVisibility(mode == null ? View.GONE : View.VISIBLE);

    final UserProfile player = rankedPlayer.getProfile();
    // Returning early keeps the row's earlier contents, because nothing is cleared.
    if (player == null) return;

    bindScore(rankedPlayer, maxScore, mode);
    bindPlayer(player);
  }

  public void bindPlayer(UserProfile player) {
    // bindSerial swaps the new avatar load into avatarSubscription, which replaces any earlier
    // load.
    MessageBuilder.bindSerial(presenter, HatchApplication.getGlobalImageLoader()
        .loadSourceSized(avatarView, player.getImage(), IImageLoadService.Mode.FILL_CENTER, R.drawable.ic_profile_placeholder_64dp), avatarSubscription);

    nameView.setText(player.getNick());
  }

}
