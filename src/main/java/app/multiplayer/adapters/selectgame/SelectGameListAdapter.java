/*
 * Chooses and creates row holders for a paged list of games to pick from, building on
 * ItemListAdapter, which receives the page stream, the partial list and the visible-range
 * callback. Each position maps to one of three row kinds by inspecting its item. Item rows get the
 * click handler plus a subscription slot shared by the whole adapter.
 */
package app.multiplayer.adapters.selectgame;

import android.content.Context;
import android.view.ViewGroup;

import live.hatch.view.multiplayer.selectgame.GroupSelectGameComingSoonViewHolder;
import live.hatch.view.multiplayer.selectgame.GroupSelectGameItemViewHolder;

import app.paging.PartialList;
import app.paging.PartialList2;
import app.catalog.model.ReferencedItem;
import app.timeline.recent.ItemViewHolder;
import app.timeline.recent.ItemListAdapter;

import rx.Observable;
import rx.Single;
import rx.functions.Action2;
import rx.functions.Func1;
import rx.subscriptions.SerialSubscription;

public class SelectGameListAdapter extends ItemListAdapter<ItemViewHolder> {

	public final static int VIEW_TYPE_LOADING = 0;
    public final static int VIEW_TYPE_ITEM = 1;
    public final static int VIEW_TYPE_COMING_SOON = 2;

	/**
	 * One SerialSubscription is shared by all item rows. It holds a single subscription at a time,
	 * and setting a new one unsubscribes the previous one.
	 */
	public final SerialSubscription subscription = new SerialSubscription();
	public final Func1<ReferencedItem, Single<?>> itemClickHandler;

	public SelectGameListAdapter(
			Context context,
			Observable<PartialList2<ReferencedItem>> observable,
			PartialList<ReferencedItem> items,
			Action2<Integer, Integer> onVisibleRangeChanged,
			Func1<ReferencedItem, Single<?>> itemClickHandler
	) {
		super(context, observable, items, onVisibleRangeChanged);
		this.itemClickHandler = itemClickHandler;
	}


	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
            case VIEW_TYPE_LOADING:
                return new SelectGameLoadingViewHolder(inflater, parent);
            case VIEW_TYPE_ITEM:
                return new GroupSelectGameItemViewHolder(inflater, parent, itemClickHandler, subscription);
            case VIEW_TYPE_COMING_SOON:
                return new GroupSelectGameComingSoonViewHolder(inflater, parent);
            default:
                throw new RuntimeException("unknown view type: " + viewType);
        }
	}

    @Override
    public int getItemViewType(int position) {
        final ReferencedItem item = items.get(position);
        // A null entry is a position whose page has not loaded yet, so it gets the loading
        // placeholder; loaded items split on isComingSoon.
        if (item == null) {
            return VIEW_TYPE_LOADING;
        } else {
            return item.isComingSoon() ? VIEW_TYPE_COMING_SOON : VIEW_TYPE_ITEM;
        }
    }
}
