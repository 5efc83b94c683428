/*
 * Feeds a RecyclerView with popup menu rows. The constructor subscribes to a stream of item lists
 * through the base adapter's lifecycle dispatcher, swaps in each new list and asks for a full
 * rebind. Every created row holder gets the same dismiss action.
 */
package app.popup.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import live.hatch.R;
import live.hatch.view.control.menu.MenuItem;
import live.hatch.view.control.menu.MenuItemViewHolder;

import app.ui.recycler.BaseRecyclerViewAdapter;

import rx.Observable;
import rx.functions.Action0;

public class MenuAdapter extends BaseRecyclerViewAdapter<MenuItemViewHolder> {

	public final Action0 dismissAction;
	/**
	 * Starts empty, so the count is zero until the first list arrives.
	 */
	public List<MenuItem> items = Collections.emptyList();


	public MenuAdapter(Context context, Observable<List<MenuItem>> items, Action0 dismissAction) {
		super(context);
		this.dismissAction = dismissAction;
		lifecycleDispatcher.subscribeAction(items, values -> {
			this.items = values;
			notifyDataSetChanged();
		});
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(MenuItemViewHolder holder, int position) {
		// The flag is true only for the final row; with 3 items, only position 2 gets true.
		holder.bind(items.get(position), position >= items.size() - 1);
	}

	@Override
	public MenuItemViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
		View v = inflater.inflate(R.layout.popup_menu_item, container, false);
		return new MenuItemViewHolder(v, dismissAction);
	}

}
