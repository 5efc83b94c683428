/*
 * Pages hashtag suggestions into a RecyclerView. The constructor subscribes to a stream of partial
 * lists, and each new one replaces the current list and triggers a full rebind. The item count
 * comes from the partial list, and a position whose tag is not loaded shows a loading state. When
 * a top margin is set, the first row gets its own view type, so only holders created for it carry
 * the extra margin. A background color, when given, is applied to every holder.
 */
package app.tags.suggestions;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import live.hatch.view.control.tags.HashtagViewHolder;

import app.links.model.Hashtag;
import app.paging.PartialList2;
import q.a.v3.paging.PagedViewAdapter;

import rx.Observable;
import rx.functions.Action1;

public class HashtagAdapter extends PagedViewAdapter<HashtagViewHolder> {

	public static final int VIEW_TYPE_HEADER = 1;
	/**
	 * Shares the value 1 with VIEW_TYPE_HEADER, which is only passed to getEndFor.
	 */
	public static final int VIEW_TYPE_TOP = 1;
	public static final int VIEW_TYPE_REGULAR = 2;
	public static final int PAGE_SIZE = 50;
	public final Action1<Hashtag> onClick;
	public final int topMargin;
	@Nullable public final Integer backgroundColor;
	public PartialList2<Hashtag> suggestions = PartialList2.createComplete();


	public HashtagAdapter(Context context, Observable<PartialList2<Hashtag>> values, Action1<Hashtag> onClick, int topMargin, int backgroundColorRes) {
		super(context, PAGE_SIZE);
		this.onClick = onClick;
		this.topMargin = topMargin;
		// A resource id of 0 means no color: the field stays null and holders keep their own
		// background.
		this.backgroundColor = backgroundColorRes != 0 ? ContextCompat.getColor(context, backgroundColorRes) : null;
		lifecycleDispatcher.subscribeAction(values, data -> {
			suggestions = data;
			notifyDataSetChanged();
		});
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 gets its own type only when there is a margin to apply, so holders recycled
		// as the regular type never carry it.
		if (position == 0 && topMargin > 0) {
			return VIEW_TYPE_TOP;
		} else {
			return VIEW_TYPE_REGULAR;
		}
	}

	@Override
	public int getItemCount() {
		return suggestions.getEndFor(VIEW_TYPE_HEADER);
	}

	@Override
	public void onBindViewHolder(HashtagViewHolder holder, int position) {
		Hashtag tag = suggestions.get(position);
		holder.setBoundPosition(position);

		// A null entry marks a position whose tag has not loaded yet.
		if (tag == null) {
			holder.showLoading();
		} else {
			holder.bind(tag);
		}
	}

	@Override
	public HashtagViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
		var holder = new HashtagViewHolder(inflater, container, onClick);
		if (viewType == VIEW_TYPE_TOP) {
			RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
			layoutParams.topMargin = topMargin;
			holder.itemView.setLayoutParams(layoutParams);
		}
		if (backgroundColor != null) {
			holder.itemView.setBackgroundColor(backgroundColor);
		}
		return holder;
	}

}
