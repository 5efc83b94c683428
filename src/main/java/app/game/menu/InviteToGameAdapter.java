/*
 * Recycler adapter for inviting players to a game. It is backed by a partial, paged list of
 * players that is replaced in full whenever the supplied observable emits. A completely empty list
 * shows one empty-state row whose wording depends on whether a search is active. Null entries show
 * loading rows, and real entries show invite rows wired to the invite callback. Each new list
 * triggers a full refresh and queues image loading for the players' pictures.
 */
package app.game.menu;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import live.hatch.R;
import live.hatch.game.menu.InviteToGameViewHolder;
import live.hatch.service.IImageLoadService;
import live.hatch.view.social.NoFriendsHolder;

import app.game.players.PlayerEntry;
import app.paging.PartialList2;
import app.ui.recycler.SimpleViewHolder;
import q.a.v3.paging.PagedViewAdapter;
import q.a.v3.paging.PagedViewHolder;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class InviteToGameAdapter extends PagedViewAdapter<PagedViewHolder> {

	public static final int SINGLE_ITEM = 1;

	public static final int PAGE_SIZE = 50;


	public static final int VIEW_TYPE_ITEM = 1;
	public static final int VIEW_TYPE_LOADING = 2;
	public static final int VIEW_TYPE_EMPTY = 3;

	/**
	 * The completely-empty check comes first because in that case the only row is the empty-state
	 * row, not a list entry.
	 */
	@Override
	public int getItemViewType(int position) {
		if (people.isCompletelyEmpty()) return VIEW_TYPE_EMPTY;

		Object obj = people.get(position);
		if (obj == null) return VIEW_TYPE_LOADING;
		return VIEW_TYPE_ITEM;
	}

	@Override
	public PagedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch(viewType) {
			case VIEW_TYPE_LOADING: {
				View loadingView = inflater.inflate(R.layout.category_loading, parent, false);
				return new SimpleViewHolder(loadingView);
			}
			case VIEW_TYPE_EMPTY: {
				NoFriendsHolder result = new NoFriendsHolder(inflater, parent, onFindFriends);

				// The searching flag is read when the holder is created, and it picks
				// search-result wording over no-friends wording.
				if (searching) {
					result.setTitleAndText(
							R.string.game_menu_shared_play_find_and_invite_no_search_results_title,
							R.string.game_menu_shared_play_find_and_invite_no_search_results_text);
				} else {
					result.setTitleAndText(
							R.string.game_menu_shared_play_find_and_invite_no_friends_title,
							R.string.game_menu_shared_play_find_and_invite_no_friends_text);
				}

				return result;
			}
			default: {
				return new InviteToGameViewHolder(parent, inflater, onInvite);
			}
		}
	}

	@Override
	public void onBindViewHolder(PagedViewHolder holder, int position) {
		// Only non-null entries are bound; loading rows just record their bound position.
		Object item = people.get(position);

		holder.setBoundPosition(position);
		// a null item is a loading row
		if (item != null) {
			((InviteToGameViewHolder) holder).bindInvite((PlayerEntry) item, canInvite);
		}
	}

	public PartialList2<PlayerEntry> people = PartialList2.createIncomplete();

	public final Action0 onFindFriends;
	public final Action1<PlayerEntry> onInvite;

	public boolean searching = false;

	public final boolean canInvite;

	@Override
	public int getItemCount() {
		// An empty list still yields one row, the empty-state row; otherwise the count comes from
		// the list's getEndFor(1).
		return people.isCompletelyEmpty() ? 1 : people.getEndFor(1);
	}

	public InviteToGameAdapter(Context context, Observable<Pair<PartialList2<PlayerEntry>, Boolean>> observableData,
	                           Action1<PlayerEntry> onInvite, Action0 onFindFriends, boolean canInvite) {
		super(context, PAGE_SIZE);

		this.onInvite = onInvite;
		this.onFindFriends = onFindFriends;
		this.canInvite = canInvite;

		lifecycleDispatcher.subscribeAction(observableData, new Action1<Pair<PartialList2<PlayerEntry>, Boolean>>() {
			@Override
			public void call(Pair<PartialList2<PlayerEntry>, Boolean> data) {
				// Both fields are replaced before notifyDataSetChanged, so the rebuilt rows see
				// the new list and search state.
				people = data.first;
				searching = data.second;

				notifyDataSetChanged();

				// Image requests target the invite row layout's image view and use each entry's
				// player image URL.
				loadImageSection(people, g -> g.getPlayer().getImageUrl(), R.layout.people_list_row_invite_to_game,
						R.id.people_list_row_invite_to_game_image, IImageLoadService.Mode.FILL_CENTER, null);
			}
		});
	}
}
