/*
 * Lists catalog item suggestions for links. Each partial list emitted by the given stream replaces
 * the current one and triggers a full rebind, and every row holder is built with the shared click
 * action. There is one row type and no loading branch, so each position is bound with whatever the
 * list returns.
 */
package app.tags.suggestions;

import android.content.Context;
import android.view.ViewGroup;

import live.hatch.view.control.tags.ItemLinkViewHolder;

import app.catalog.model.ReferencedItem;
import app.paging.PartialList2;
import q.a.v3.paging.PagedViewAdapter;

import rx.Observable;
import rx.functions.Action1;

public class ItemLinkAdapter extends PagedViewAdapter<ItemLinkViewHolder> {

	public static final int VIEW_TYPE_REGULAR = 1;
	public static final int PAGE_SIZE = 50;
	public final Action1<ReferencedItem> onClick;
	public PartialList2<ReferencedItem> suggestions = PartialList2.createComplete();


	public ItemLinkAdapter(Context context, Observable<PartialList2<ReferencedItem>> values, Action1<ReferencedItem> onClick) {
		super(context, PAGE_SIZE);
		this.onClick = onClick;
		lifecycleDispatcher.subscribeAction(values, data -> {
			suggestions = data;
			notifyDataSetChanged();
		});
	}

	@Override
	public int getItemCount() {
		// The count is asked of the partial list for the regular view type.
		return suggestions.getEndFor(VIEW_TYPE_REGULAR);
	}

	@Override
	public void onBindViewHolder(ItemLinkViewHolder holder, int position) {
		ReferencedItem item = suggestions.get(position);
		holder.bind(item);
	}

	@Override
	public ItemLinkViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
		return new ItemLinkViewHolder(inflater, container, onClick);
	}

}
