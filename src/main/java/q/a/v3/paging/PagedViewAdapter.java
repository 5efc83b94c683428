/*
 * Prefetches pages around the rows on screen. When a holder is attached, its bound position is
 * rounded down to a page boundary, and the PartialList listener is asked for two pages from that
 * point. Nothing is requested while no listener is set or the holder has never been bound.
 */
package q.a.v3.paging;

import android.content.Context;

import app.paging.PartialList;

import app.ui.recycler.ImageListAdapter;

public abstract class PagedViewAdapter<T extends PagedViewHolder> extends ImageListAdapter<T> {
    /**
     * Must be positive, because onViewAttachedToWindow divides by it.
     */
    public final int pageSize;
    public PartialList<?> listener = null;

    public PagedViewAdapter(Context context, int pageSize) {
        super(context);
        this.pageSize = pageSize;
    }

    public void setListener(PartialList<?> listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

    @Override
    public void onViewAttachedToWindow(T holder) {
        super.onViewAttachedToWindow(holder);

        final int position = holder.getBoundPosition();

        if (listener != null && position >= 0) {
            // Integer division rounds down. With pageSize 50 and position 73, pageStart is 50 and
            // prefetchRange(50, 100) covers rows 50 to 149.
            int pageStart = position / pageSize * pageSize;
            listener.prefetchRange(pageStart, pageSize * 2);
        }
    }
}
