/*
 * Paged grid of liked items followed by one end spacer row. Each emission from the liked-items
 * observable replaces the PartialList2 and redraws. The paging listener goes to the base class.
 * The helpers and presenter are passed to every liked-item holder.
 */
package app.profile2;

import android.content.Context;
import android.view.ViewGroup;

import live.hatch.R;
import live.hatch.view.profile.ProfileLikedItemViewHolder;

import app.paging.PartialList;
import app.paging.PartialList2;
import app.catalog.model.ReferencedItem;
import q.a.v3.paging.PagedViewAdapter;
import app.recommendation.RecommendationDependencies;
import app.recommendation.RoomContext;

import rx.Observable;

public class LikedItemsAdapter
	extends PagedViewAdapter<ItemViewHolder>
{

	//
	// Constants
	//

	public static final int TYPE_DEFAULT = 1;
	public static final int TYPE_LIKED_ITEM = 1;
	public static final int TYPE_END_SPACER = 101;

	//
	// Variables
	//

	public final RecommendationDependencies playerHelper;
	public final RoomContext mediaHelper;
	public final ListPresenter itemListener;

	/**
	 * Starts as a complete list from PartialList2.createComplete until the first emission arrives.
	 */
	public PartialList2<ReferencedItem> items = PartialList2.createComplete();

	//
	// Constructor
	//

	public LikedItemsAdapter(Context context, final int columns,
							PartialList<ReferencedItem> listener,
							Observable<PartialList2<ReferencedItem>> likedItemsObservable,
							RecommendationDependencies playerHelper,
							RoomContext mediaHelper,
							ListPresenter itemListener) {
		super(context, columns);

		setListener(listener);

		this.playerHelper = playerHelper;
		this.mediaHelper = mediaHelper;
		this.itemListener = itemListener;

		lifecycleDispatcher.subscribeAction(likedItemsObservable, items -> {
			this.items = items;
			notifyDataSetChanged();
		});
	}

	//
	// Private Methods
	//

	private boolean isEndPosition(int position) {
		// The last adapter position is the spacer: with getEnd() of 4 the count is 5, and position
		// 4 is the spacer.
		return position >= getItemCount() - 1;
	}

	//
	// Adapter
	//

	@Override
	public void onBindViewHolder(ItemViewHolder holder, int position) {
		// Positions map to list indexes with no offset, since there is no start spacer.
		ReferencedItem item = items.get(position);
		holder.bindItem(item);
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch(viewType) {
			case TYPE_LIKED_ITEM:
				return new ProfileLikedItemViewHolder(parent, playerHelper, mediaHelper, itemListener);
			case TYPE_END_SPACER:
				return new SpacerItemViewHolder(parent, R.layout.window_insets_end_spacer);
		}
		// Reached only for a view type other than the two that getItemViewType returns.
		throw new RuntimeException("Unknown item type");
	}

	@Override
	public int getItemCount() {
		// loaded items + end spacer
		return items.getEnd() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		if (isEndPosition(position)) {
			return TYPE_END_SPACER;
		} else {
			return TYPE_LIKED_ITEM;
		}
	}
}
