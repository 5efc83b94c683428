/*
 * Paged row holder whose click anywhere on the row requests the next section through the supplied
 * callback.
 */
package app.ui.recycler;

import android.view.View;

import q.a.v3.paging.PagedViewHolder;

import rx.functions.Action0;

public class ActionViewHolder extends PagedViewHolder {

    public ActionViewHolder(final View itemView, final Action0 loadNextSection) {
        super(itemView);

        itemView.setOnClickListener((view) -> {
            loadNextSection.call();
        });
    }
}
