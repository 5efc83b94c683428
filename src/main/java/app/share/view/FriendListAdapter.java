/*
 * Shows suggested friends in a recycler view, replacing the whole list and redrawing each time the
 * observable emits. Each row is inflated from the share-friend layout and given the click action,
 * which receives the chosen profile.
 */
package app.share.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import live.hatch.R;
import live.hatch.view.share.FriendViewHolder;

import app.linking.token.UserProfile;
import app.ui.recycler.BaseRecyclerViewAdapter;

import rx.Observable;
import rx.functions.Action1;

public class FriendListAdapter extends BaseRecyclerViewAdapter<FriendViewHolder> {
  public final Action1<UserProfile> onFriendClick;
  /**
   * Starts empty, so getItemCount is zero and nothing binds before the first emission.
   */
  public List<UserProfile> friends = Collections.emptyList();

  public FriendListAdapter(
      Context context,
      Observable<List<UserProfile>> suggestedFriends,
      Action1<UserProfile> onFriendSelected) {
    super(context);
    this.onFriendClick = onFriendSelected;
    // Each emitted list replaces the old one wholesale, and notifyDataSetChanged redraws every row
    // instead of diffing.
    this.lifecycleDispatcher.subscribeAction(suggestedFriends, friends -> {
      this.friends = friends;
      notifyDataSetChanged();
    });
  }

  @Override
  public void onBindViewHolder(FriendViewHolder holder, int position) {
    // Positions are only valid for the list currently held, which is swapped together with the
    // notify call.
    holder.bind(friends.get(position));
  }

  @Override
  public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.hatch_share_friend, parent, false);
    return new FriendViewHolder(view, onFriendClick);
  }

  @Override
  public int getItemCount() {
    return friends.size();
  }
}
