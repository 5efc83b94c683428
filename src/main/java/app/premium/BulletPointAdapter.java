/*
 * Lists FeatureItem entries in bullet-point rows, replacing the whole list on each emission of the
 * constructor's observable. Until the first emission it shows no rows.
 */
package app.premium;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import live.hatch.view.premium.BulletPointViewHolder;

import app.core.model.purchase.FeatureItem;
import app.ui.recycler.BaseRecyclerViewAdapter;

import rx.Observable;

public class BulletPointAdapter
	extends BaseRecyclerViewAdapter<BulletPointViewHolder>
{

	//
	// Variables
	//

	public List<FeatureItem> items = Collections.emptyList();

	//
	// Constructor
	//

	public BulletPointAdapter(Context context,
							   Observable<List<FeatureItem>> itemsObservable)
	{
		super(context);

		lifecycleDispatcher.subscribeAction(itemsObservable, items -> {
			// Each emission replaces the list and triggers a full redraw, even when it equals the
			// current list.
			this.items = items;
			notifyDataSetChanged();
		});
	}

	//
	// Adapter
	//

	@Override
	public void onBindViewHolder(BulletPointViewHolder holder, int position) {
		holder.bind(items.get(position));
	}

	@Override
	public BulletPointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new BulletPointViewHolder(inflater, parent);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
}
