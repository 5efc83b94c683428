/*
 * Builds a wide multi-item row view holder for recommended items. create inflates the multi row
 * layout, and the constructor passes the view, destruction context and callback to the base grid
 * holder under the tag ITEM_WIDE.
 */
package tv.recommended.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import live.hatch.R;
import live.hatch.activity.tv.viewholder.BaseGridViewHolder;
import live.hatch.data.item.ItemDetails;

import app.rx.DestructionContext;

import rx.functions.Action1;

public final class WideItemViewHolder extends BaseGridViewHolder {
    public WideItemViewHolder(DestructionContext subscriptions, View itemView,
            Action1<ItemDetails> itemViewListener) {
        super(subscriptions, "ITEM_WIDE", itemView, itemViewListener);
    }

    public static WideItemViewHolder create(ViewGroup parent, DestructionContext subscriptions,
            Action1<ItemDetails> itemClickListener) {
        LayoutInflater inflater = LayoutInflater.from((parent.getContext()));
        // Passing false returns the inflated root unattached, leaving the adding of the view to
        // the parent's adapter.
        View view = inflater.inflate(R.layout.recommended_grid_row_multi, parent, false);

        return new WideItemViewHolder(subscriptions, view, itemClickListener);
    }

}
