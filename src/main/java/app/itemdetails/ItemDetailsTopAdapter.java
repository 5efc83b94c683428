/*
 * Supplies the item-details header row to the shared HeaderAdapter, which receives the posts,
 * loading state, callbacks, list view and ad config unchanged.
 */
package app.itemdetails;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import live.hatch.R;
import live.hatch.view.component.ExtendedRecyclerView;
import live.hatch.view.hatch.HatchDisplay;
import live.hatch.view.itemdetails.ItemDetailsTopHolder;

import app.hatch.model.Post;
import app.hatch.feed.NativeAdViewHolder;
import app.timeline.recent.HeaderAdapter;
import app.viewmodel.ItemDetailsViewModel;

import rx.Observable;

/**
 * Header adapter whose header row is inflated from item_details_top; viewModel and
 * layoutColumns are used only by that header holder.
 */
public class ItemDetailsTopAdapter extends HeaderAdapter {
    public final ItemDetailsViewModel viewModel;
    public final int layoutColumns;

    public ItemDetailsTopAdapter(Context context,
                                 ItemDetailsViewModel viewModel,
                                 View headerView,
                                 Observable<List<Post>> postStream,
                                 Observable<Boolean> loadingStream,
                                 HatchDisplay.HatchCallbacks hatchCallbacks,
                                 ExtendedRecyclerView listView,
                                 int layoutColumns,
                                 NativeAdViewHolder.AdConfig adConfig) {

        super(context, headerView, postStream, loadingStream, hatchCallbacks, listView, adConfig);
        this.viewModel = viewModel;
        this.layoutColumns = layoutColumns;
    }

    @Override
    public ItemDetailsTopHolder createHeader(ViewGroup parent) {
        // The row is inflated against parent without attaching, so the RecyclerView attaches it
        // itself.
        View item = inflater.inflate(R.layout.item_details_top, parent, false);
        // headerView, recyclerView and inflater are inherited from HeaderAdapter and passed to the
        // holder together with the view model and column count.
        return new ItemDetailsTopHolder(item, viewModel, headerView, recyclerView, layoutColumns);
    }
}
