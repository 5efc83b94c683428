/*
 * Base adapter for a paged ReferencedItem list, which shows up to getEndFor(WINDOW_SIZE) positions
 * of the current PartialList2. Null entries are bound as empty, and view attach and detach are
 * passed to trackViewAttached and trackViewDetached. Each new list from the stream is compared
 * with the old one to choose between a full refresh and a remove-and-insert from the first changed
 * position.
 */
package app.timeline.recent;

import android.content.Context;

import java.util.Objects;

import app.paging.PartialList;
import app.paging.PartialList2;
import app.catalog.model.ReferencedItem;
import q.a.v3.paging.PagedViewAdapter;

import rx.Observable;
import rx.functions.Action2;

public abstract class ItemListAdapter<VHType extends ItemViewHolder> extends PagedViewAdapter<VHType> {

    public static final int WINDOW_SIZE = 20;
    public static final int PREFETCH_DISTANCE = 50;

    /**
     * A non-null starting list lets getItemCount and the comparison below work before the first
     * emission.
     */
    public PartialList2<ReferencedItem> items = PartialList2.createComplete();
    public final Action2<Integer, Integer> rangeListener;

    public ItemListAdapter(Context context, Observable<PartialList2<ReferencedItem>> items,
                           PartialList<ReferencedItem> nextPageLoadCb,
                           Action2<Integer, Integer> rangeListener) {
        super(context, PREFETCH_DISTANCE);
        this.rangeListener = rangeListener;
        setListener(nextPageLoadCb);
        lifecycleDispatcher.subscribeAction(items, newItems -> {
            int diffIndex = -1;
            // Only the old list's prefix up to getEnd() is compared, so old [a, b, c] against new
            // [a, b, x, y] stops at diffIndex 2.
            for (int i = 0; i < this.items.getEnd(); i++) {
                if (!Objects.equals(this.items.get(i), newItems.get(i))) {
                    diffIndex = i;
                    break;
                }
            }

            // Read the size before replacing this.items, because getItemCount() depends on it.
            int oldSize = getItemCount();
            this.items = newItems;

            // Both -1 (no difference found) and 0 take the full notifyDataSetChanged() path; only a later first
            // difference takes the partial path.
            if (diffIndex <= 0) {
                notifyDataSetChanged();
            } else {
                // Everything from the first changed position onward is replaced.
                notifyItemRangeRemoved(diffIndex, oldSize - diffIndex);
                // Continuing that example with counts of 3 and then 4, one position is removed at
                // 2 and two are inserted there.
                notifyItemRangeInserted(diffIndex, getItemCount() - diffIndex);
            }
        });
    }

    @Override
    public void onBindViewHolder(VHType holder, int i) {
        // The bound position is set before either branch, so empty holders get it too.
        holder.setBoundPosition(i);
        ReferencedItem item = items.get(i);

        if (item == null) {
            holder.bindEmpty();
        } else {
            holder.bindItem(item, i);
        }
    }

    @Override
    public void onViewAttachedToWindow(VHType vh) {
        super.onViewAttachedToWindow(vh);
        trackViewAttached(vh);
    }

    @Override
    public void onViewDetachedFromWindow(VHType vh) {
        trackViewDetached(vh);
        super.onViewDetachedFromWindow(vh);
    }

    @Override
    public int getItemCount() {
        return items.getEndFor(WINDOW_SIZE);
    }
}
