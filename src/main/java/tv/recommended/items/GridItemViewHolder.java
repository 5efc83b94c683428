/*
 * Builds a grid-row view holder for recommended items. create inflates the grid row layout against
 * the parent without attaching it. The constructor passes the view, the shared destruction context
 * and the click callback to the base grid holder under the tag ITEM_GRID.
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

public final class GridItemViewHolder extends BaseGridViewHolder {
    public GridItemViewHolder(DestructionContext subscriptions, View itemView,
            Action1<ItemDetails> itemClickListener) {
        super(subscriptions, "ITEM_GRID", itemView, itemClickListener);
    }

    public static GridItemViewHolder create(ViewGroup parent, DestructionContext subscriptions,
            Action1<ItemDetails> itemClickListener) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.recommended_grid_row_grid, parent, false);

        return new GridItemViewHolder(subscriptions, view, itemClickListener);
    }
}
