/*
 * Shows a paged list of ReferencedItem entries as carousel cards. ItemListAdapter handles the item
 * stream, paging callback, diffing and binding, and this class only creates each card from
 * item_carousel_item, passing it the click listener and the inherited range listener.
 */
package app.timeline.recent;

import android.content.Context;
import android.view.ViewGroup;

import live.hatch.R;
import live.hatch.view.recent.ItemCarouselItemViewHolder;

import app.paging.PartialList;
import app.paging.PartialList2;
import app.catalog.model.ReferencedItem;

import rx.Observable;
import rx.functions.Action2;

public class CarouselAdapter extends ItemListAdapter<ItemCarouselItemViewHolder> {
    public final Action2<ReferencedItem, Integer> itemClickListener;

    public CarouselAdapter(Context context, Observable<PartialList2<ReferencedItem>> items,
                           PartialList<ReferencedItem> nextPageLoadCb,
                           Action2<ReferencedItem, Integer> itemClickListener,
                           Action2<Integer, Integer> rangeListener) {
        super(context, items, nextPageLoadCb, rangeListener);
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ItemCarouselItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every view type gets the same holder class, and the type argument is ignored.
        return new ItemCarouselItemViewHolder(
                inflater.inflate(R.layout.item_carousel_item, viewGroup, false),
                itemClickListener, rangeListener);
    }
}
