/*
 * A game menu row for another player that adds friend controls to the shared avatar and score row.
 * bindPlayer lets the base class set the avatar and name, then uses the relationship status to
 * choose between a friend marker and an add/cancel request button that calls the matching
 * callback. Both the more button and the whole row call onMoreClick. All three callbacks are
 * called without null checks, so each must be non-null.
 */
package live.hatch.game.controls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import live.hatch.R;
import live.hatch.data.user.RelationshipStatus;

import app.linking.token.UserProfile;

import rx.functions.Action1;

public class MultiplayerPlayerOtherViewHolder extends MultiplayerPlayerViewHolder {
  @BindView(R.id.group_member_game_menu_friend) public View friendView;
  @BindView(R.id.group_member_game_menu_add_friend) public TextView addFriendView;
  @BindView(R.id.group_member_game_menu_more) public View moreView;

  public final Action1<UserProfile> onAddFriend;
  public final Action1<UserProfile> onCancelFriend;
  public final Action1<UserProfile> onMoreClick;

  public MultiplayerPlayerOtherViewHolder(LayoutInflater inflater, ViewGroup parent,
                                          Action1<UserProfile> onAddFriend,
                                          Action1<UserProfile> onCancelFriend,
                                          Action1<UserProfile> onMoreClick) {
    // createView is static because it has to produce the view before the superclass constructor
    // runs.
    super(createView(inflater, parent));

    this.onAddFriend = onAddFriend;
    this.onCancelFriend = onCancelFriend;
    this.onMoreClick = onMoreClick;
  }

  public static View createView(LayoutInflater inflater, ViewGroup parent) {
    return inflater.inflate(R.layout.multiplayer_player_game_menu, parent, false);
  }

  @Override public void bindPlayer(UserProfile profile) {
    super.bindPlayer(profile);

    boolean isFriend = (profile.resolveRelationshipStatus() == RelationshipStatus.FRIEND);
    if (isFriend) {
      friendView.setVisibility(View.VISIBLE);
      // INVISIBLE keeps the button's layout space, so the row keeps its width for friends.
      addFriendView.setVisibility(View.INVISIBLE);
    } else {
      friendView.setVisibility(View.GONE);
      addFriendView.setVisibility(View.VISIBLE);

      // A pending request shows the activated cancel state, and a tap calls onCancelFriend.
      // Otherwise the plain add state calls onAddFriend.
      if (profile.isFriendRequestSent()) {
        addFriendView.setActivated(true);
        addFriendView.setText(R.string.game_menu_multiplayer_group_add_friend_cancel);
        addFriendView.setOnClickListener(v -> {
          onCancelFriend.call(profile);
        });
      } else {
        addFriendView.setActivated(false);
        addFriendView.setText(R.string.game_menu_multiplayer_group_add_friend);
        addFriendView.setOnClickListener(v -> {
          onAddFriend.call(profile);
        });
      }
    }

    // One shared listener, so a tap on the row or on the more button does the same thing.
    View.OnClickListener onMoreClickListener = (View view) -> onMoreClick.call(profile);
    moreView.setOnClickListener(onMoreClickListener);
    itemView.setOnClickListener(onMoreClickListener);
  }
}
