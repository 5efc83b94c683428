/*
 * Holder that records the adapter position it was last bound to. A value of -1 means it was never
 * bound, and PagedViewAdapter then skips prefetching for it.
 */
package q.a.v3.paging;

import android.view.View;

import app.ui.recycler.LifecycleViewHolder;

public class PagedViewHolder extends LifecycleViewHolder {
    public int position = -1;

    public PagedViewHolder(View itemView) {
        super(itemView);
    }

    public int getBoundPosition() {
        return position;
    }

    public void setBoundPosition(int position) {
        this.position = position;
    }
}
