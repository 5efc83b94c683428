/*
 * Base holder for ItemListAdapter rows. Subclasses bind non-null items, and bindEmpty, called for
 * null entries, does nothing by default.
 */
package app.timeline.recent;

import android.view.View;

import app.catalog.model.ReferencedItem;
import q.a.v3.paging.PagedViewHolder;

public abstract class ItemViewHolder extends PagedViewHolder {
    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindItem(ReferencedItem item, int position);

    public void bindEmpty() {
    }
}
