/*
 * Leaderboard-style list of the players in a multiplayer game. Player scores are combined with the
 * game's leaderboard mode; the highest score is stored for the view holders, and every row is
 * redrawn. A separate self-rank stream refreshes only the current user's row through a payload.
 * Rows for the current user get a self holder, and all other rows get a holder wired to the three
 * profile callbacks.
 */
package app.game.players;

import android.content.Context;
import android.util.Pair;
import android.view.ViewGroup;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;

import java.util.Collections;
import java.util.List;

import live.hatch.data.item.ItemDetails;
import live.hatch.data.ranking.LeaderboardMode;
import live.hatch.data.user.RelationshipStatus;
import live.hatch.game.controls.MultiplayerPlayerOtherViewHolder;
import live.hatch.game.controls.MultiplayerPlayerSelfViewHolder;
import live.hatch.game.controls.MultiplayerPlayerViewHolder;

import app.linking.token.UserProfile;
import app.model.ranking.RankScore;
import app.ui.recycler.BaseRecyclerViewAdapter;

import rx.Observable;
import rx.functions.Action1;

public class MultiplayerPlayerAdapter extends BaseRecyclerViewAdapter<MultiplayerPlayerViewHolder> {
  public static final int TYPE_SELF = 1;
  public static final int TYPE_OTHER = 2;
  /**
   * A marker object; contains() on the payload list compares by identity, since Object.equals is
   * identity.
   */
  public static final Object PAYLOAD_RANK = new Object();

  public final Action1<UserProfile> onPrimaryAction;
  public final Action1<UserProfile> onSecondaryAction;
  public final Action1<UserProfile> onTertiaryAction;
  public List<RankScore> players = Collections.emptyList();
  /**
   * Stays 0 until the first rank arrives.
   */
  public int selfRank = 0;
  /**
   * The highest score in the current list, or 0 when the list is empty.
   */
  public double topScore = 0;
  /**
   * Falls back to SCORE whenever leaderboards are disabled.
   */
  public LeaderboardMode mode = LeaderboardMode.SCORE;

  public MultiplayerPlayerAdapter(Context context,
                           Observable<List<RankScore>> players,
                           Observable<Integer> selfRank,
                           final Observable<ItemDetails> itemDetails,
                           Action1<UserProfile> multiCallback,
                           Action1<UserProfile> singleCallback,
                           Action1<UserProfile> backCallback) {
    super(context);

    onPrimaryAction = multiCallback;
    onSecondaryAction = singleCallback;
    onTertiaryAction = backCallback;

    //noinspection Convert2MethodRef
    Observable<LeaderboardMode> mode = itemDetails
        .map(d -> d.isLeaderboardsEnabled()
            ? d.getLeaderboardModeOrDefault() : null)
        .distinctUntilChanged();

    lifecycleDispatcher.subscribeAction(
        Observable.combineLatest(
            players,
            mode,
            Pair::new
        ),
        p -> {
          this.players = p.first;
          this.mode = p.second != null ? p.second : LeaderboardMode.SCORE;
          // Picks the entry with the greatest score; for example, scores 10, 42 and 7 give a
          // topScore of 42.
          Optional<RankScore> topRanking = Stream.of(this.players)
            .max((o1, o2) -> Double.compare(o1.getScore(), o2.getScore()));
          this.topScore = topRanking.isPresent()
            ? topRanking.get().getScore()
            : 0;
          notifyDataSetChanged();
        }
    );
    lifecycleDispatcher.subscribeAction(
        selfRank,
        rank -> {
          this.selfRank = rank;
          // Every row is rebound with the rank payload rather than fully notified, so only self
          // rows change.
          notifyItemRangeChanged(0, getItemCount(), PAYLOAD_RANK);
        }
    );
  }

  @Override
  public void onBindViewHolder(MultiplayerPlayerViewHolder holder, int position) {
    holder.bind(players.get(position), selfRank, topScore, mode);
  }

  @Override
  public void onBindViewHolder(MultiplayerPlayerViewHolder holder, int position, List<Object> payloads) {
    // A payload list that holds the rank marker refreshes only the self holder, and other holders
    // are left untouched. Any other payload list falls through to a full bind.
    if (payloads.contains(PAYLOAD_RANK)) {
      if (holder instanceof MultiplayerPlayerSelfViewHolder) {
        ((MultiplayerPlayerSelfViewHolder) holder).refreshRank(selfRank);
      }
    } else {
      super.onBindViewHolder(holder, position, payloads);
    }
  }

  @Override
  public MultiplayerPlayerViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    switch (viewType) {
      case TYPE_SELF:
        return new MultiplayerPlayerSelfViewHolder(this.inflater, parent);
      case TYPE_OTHER:
        return new MultiplayerPlayerOtherViewHolder(
                this.inflater,
                parent,
                this.onPrimaryAction,
                this.onSecondaryAction,
                this.onTertiaryAction
        );

      default:
        // Only the two types returned by getItemViewType are expected here.
        throw new RuntimeException("unknown view type: " + viewType);
    }
  }

  @Override
  public int getItemCount() {
    return players.size();
  }

  @Override
  public int getItemViewType(final int position) {
    UserProfile profile = players.get(position).getProfile();
    // A null profile, or any status other than SELF, is treated as another player.
    RelationshipStatus status = profile == null ? null : profile.resolveRelationshipStatus();
    return status == RelationshipStatus.SELF
        ? TYPE_SELF
        : TYPE_OTHER;
  }
}
