/*
 * Adapts a plain list of posts to the paged post-feed adapter: each emitted list is wrapped as a
 * PartialList2 and passed to setItems, then the view is refreshed and focus is reapplied. Every
 * RecyclerView callback delegates to the feed base class's own methods, so row types, holders and
 * counts come entirely from it.
 */
package app.list.binding;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import live.hatch.view.hatch.HatchDisplay;

import app.paging.PartialList2;
import app.hatch.model.Post;
import app.hatch.feed.PostFeedAdapter;
import app.hatch.feed.NativeAdViewHolder;
import q.a.v3.paging.PagedViewHolder;

import rx.Observable;

public class ResultListAdapter extends PostFeedAdapter<PagedViewHolder> {

    public ResultListAdapter(
            Context c,
            Observable<List<Post>> items, HatchDisplay.HatchCallbacks callbacks,
            View base,
            NativeAdViewHolder.AdConfig config
    ) {
        super(c, callbacks, base, config);
        lifecycleDispatcher.subscribeAction(items, items0 -> {
            // ofList turns the already complete list into the PartialList2 form that setItems
            // takes.
            final PartialList2<Post> list = PartialList2.ofList(items0);
            setItems(list, null, false);
            notifyDataSetChanged();
            // Comes after the full refresh, so focus is reapplied to the rebuilt rows.
            reapplyFocus();
        });
    }

    @Override
    public void onBindViewHolder(PagedViewHolder viewHolder, int offseted) {
        bindItem(viewHolder, offseted);
    }

    @Override
    public PagedViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createItem(parent, type);
    }

    @Override
    public int getItemViewType(int position) {
        return itemTypeAt(position);
    }

    @Override
    public int getItemCount() {
        return countItems();
    }
}
