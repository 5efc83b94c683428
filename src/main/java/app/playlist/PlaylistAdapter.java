/*
 * Shows a list of IndexedLabel rows that follows an observable source and switches every row
 * between normal and edit mode. Item emissions replace the list, and each value pushed into
 * editModeSubject rebinds all rows. Every holder is handed itemAction and the same subject.
 */
package app.playlist;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import live.hatch.view.playlist.PlaylistViewHolder;

import app.catalog.model.IndexedLabel;
import app.ui.recycler.BaseRecyclerViewAdapter;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

public class PlaylistAdapter
	extends BaseRecyclerViewAdapter<PlaylistViewHolder>
{

	//
	// Variables
	//

	public final BehaviorSubject<Boolean> editModeSubject = BehaviorSubject.create();
	/**
	 * Handed unchanged to every holder; it maps a label to an Observable.
	 */
	public final Func1<IndexedLabel, Observable<?>> itemAction;

	public List<IndexedLabel> items = Collections.emptyList();
	public boolean editMode = false;

	//
	// Constructor
	//

	public PlaylistAdapter(Context context,
						   Observable<List<IndexedLabel>> itemObservable,
						   Func1<IndexedLabel, Observable<?>> itemAction,
						   Action0 onUpdate) {
		super(context);

		this.itemAction = itemAction;
		lifecycleDispatcher.subscribeAction(itemObservable, items -> {
			// The list is replaced and redrawn only when the new list is not equal to the current
			// one, but onUpdate still runs after every emission.
			if (!this.items.equals(items)) {
				this.items = items;
				notifyDataSetChanged();
			}
			onUpdate.call();
		});
		lifecycleDispatcher.subscribeAction(editModeSubject, enabled -> {
			editMode = enabled;
			// Rebinding every row lets onBindViewHolder pass the new mode to each holder.
			notifyItemRangeChanged(0, getItemCount());
		});
	}

	//
	// Adapter
	//

	@Override
	public void onBindViewHolder(PlaylistViewHolder holder, int position) {
		// The second argument is the inverse of edit mode, so it is true only while editing is
		// off.
		holder.bind(items.get(position), !editMode);
	}

	@Override
	public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new PlaylistViewHolder(inflater, parent, itemAction, editModeSubject);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
}
