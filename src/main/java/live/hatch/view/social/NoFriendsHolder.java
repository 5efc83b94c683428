/*
 * Paged list holder for the leaderboard no-friends layout. It inflates the layout, binds its views
 * and lets callers switch the title and body between an in-game and a general text pair, or set
 * any pair of string resources.
 */
package live.hatch.view.social;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;

import q.a.v3.paging.PagedViewHolder;

import rx.functions.Action0;

public class NoFriendsHolder extends PagedViewHolder {

  @BindView(R.id.no_friends_title)
  public TextView titleView;

  @BindView(R.id.no_friends_text)
  public TextView textView;

  @BindView(R.id.no_friends_invite)
  public View inviteView;

  public NoFriendsHolder(LayoutInflater inflater, ViewGroup parent, Action0 onInviteClicked) {
    super(inflater.inflate(R.layout.leaderboard_no_friends, parent, false));
    ButterKnife.bind(this, itemView);

    // The invite view is optional in the layout, so a layout without it simply gets no listener.
    if (inviteView != null) {
      // Without a callback the button is hidden instead of being left without an action.
      if (onInviteClicked != null) {
        inviteView.setOnClickListener(v -> onInviteClicked.call());
      } else {
        inviteView.setVisibility(View.GONE);
      }
    }
  }

  public void setInGame(boolean inGame) {
    if (inGame) {
      titleView.setText(R.string.leaderboard_no_friends_in_game_title);
      textView.setText(R.string.leaderboard_no_friends_in_game_text);
    } else {
      titleView.setText(R.string.leaderboard_no_friends_title);
      textView.setText(R.string.leaderboard_no_friends_text);
    }
  }

  public void setTitleAndText(int title, int text) {
    titleView.setText(title);
    textView.setText(text);
  }
}
