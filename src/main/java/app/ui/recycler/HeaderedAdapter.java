/*
 * Adapter that puts one top row ahead of the content rows, on top of FooterAdapter's footer
 * handling. Subclasses supply the content count, view types and holders. This class maps adapter
 * positions to content indexes by subtracting the top row.
 */
package app.ui.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class HeaderedAdapter<TopHolderType extends RecyclerView.ViewHolder, ItemHodlerType extends RecyclerView.ViewHolder> extends FooterAdapter<RecyclerView.ViewHolder> {
    /**
     * Content view types must differ from this value, or createItemHolder builds a top holder for
     * them.
     */
    public static final int TOP_VIEW_TYPE = 999998;

    public abstract int getContentCount();
    public abstract int getContentViewType(int position);
    public abstract void bindTopViewHolder(TopHolderType holder);
    public abstract void bindItemViewHolder(ItemHodlerType holder, int itemPosition);
    public abstract TopHolderType createTopViewHolder(ViewGroup parent);
    public abstract ItemHodlerType createItemViewHolder(ViewGroup parent, int viewType);

    public HeaderedAdapter(Context context, View footerView, int footerViewType) {
        super(context, footerView, footerViewType);
    }

    @Override
    public int dataCount() {
        // The count includes the top row, so 5 content items give 6 data rows.
        return 1 + getContentCount();
    }

    @Override public void bindItemHolder(RecyclerView.ViewHolder holderBase, int position) {
        if (position == 0) {
            // The cast is unchecked, so a holder of the wrong class fails when the subclass uses
            // it.
            final TopHolderType holder = (TopHolderType) holderBase;
            bindTopViewHolder(holder);
        } else {
            // Positions past the content are not bound here: with 5 items, positions 1 to 5 bind
            // indexes 0 to 4, and position 6 binds nothing.
            if(position < getContentCount() + 1) {
                final ItemHodlerType holder = (ItemHodlerType) holderBase;
                bindItemViewHolder(holder, position - 1);
            }
        }
    }

    @Override public RecyclerView.ViewHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TOP_VIEW_TYPE) {
            return createTopViewHolder(viewGroup);
        }else{
            return createItemViewHolder(viewGroup, viewType);
        }
    }

    @Override
    public int itemType(int position) {
        if (position == 0) {
            return TOP_VIEW_TYPE;
        } else {
            return getContentViewType(position - 1);
        }
    }

    /**
     * dataStart is a content index; the top row's offset of 1 is added to it.
     */
    public void notifyChangedRange(int dataStart, int count) {
        notifyItemRangeChanged(dataStart + 1, count);
    }
}
