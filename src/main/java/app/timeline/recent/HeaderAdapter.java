/*
 * Puts one header row, made by the subclass's createHeader, above the post feed handled by
 * PostFeedAdapter, and shifts every position and view type by one. The constructor subscribes to
 * the feed list and the visibility hint together. Each combined emission loads the posts,
 * refreshes the whole list and reapplies focus.
 */
package app.timeline.recent;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import live.hatch.view.component.ExtendedRecyclerView;
import live.hatch.view.hatch.HatchDisplay;

import app.paging.PartialList2;
import app.hatch.model.Post;
import app.hatch.feed.PostFeedAdapter;
import app.hatch.feed.NativeAdViewHolder;
import q.a.v3.paging.PagedViewHolder;

import rx.Observable;

public abstract class HeaderAdapter extends PostFeedAdapter<PagedViewHolder> {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    public final View headerView;
    public final ExtendedRecyclerView recyclerView;

    public HeaderAdapter(Context context, View headerView, Observable<List<Post>> feedData,
                         Observable<Boolean> userVisibleHint, HatchDisplay.HatchCallbacks callbacks,
                         ExtendedRecyclerView recyclerView, NativeAdViewHolder.AdConfig adConfig) {
        super(context, callbacks, recyclerView, adConfig);
        this.headerView = headerView;
        this.recyclerView = recyclerView;
        // combineLatest waits until both streams have emitted, then fires again whenever either
        // changes, always with the latest value of each.
        lifecycleDispatcher.subscribeAction(Observable.combineLatest(feedData, userVisibleHint, Pair::new),
                data -> {
                    setItems(PartialList2.ofList(data.first), null, data.second);
                    notifyDataSetChanged();
                    reapplyFocus();
                });
    }

    public abstract PagedViewHolder createHeader(ViewGroup parent);

    @Override
    public void onBindViewHolder(PagedViewHolder holder, int i) {
        // Position 0 is the header, which is created here but never rebound.
        if (i == 0) {
            return;
        }

        bindItem(holder, i - 1);
    }

    @Override
    public PagedViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        if (type == TYPE_HEADER) {
            return createHeader(parent);
        } else {
            return createItem(parent, type - 1);
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the header, so an empty feed still has one row.
        return countItems() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }

        // Adding 1 keeps item types clear of TYPE_HEADER, and onCreateViewHolder subtracts it
        // again. Position 3 maps to feed item 2.
        return itemTypeAt(position - 1) + 1;
    }
}
