/*
 * Concrete PagedViewHolder with no added behaviour, for rows that need only the base holder.
 */
package app.ui.recycler;

import android.view.View;

import q.a.v3.paging.PagedViewHolder;

public class SimpleViewHolder extends PagedViewHolder {
    public SimpleViewHolder(View itemView) {
        super(itemView);
    }
}
