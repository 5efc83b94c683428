/*
 * Recycler view holder that may own a sticky scroll element. clearSticky destroys and drops that
 * element and makes the item view visible again.
 */
package app.ui.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import live.hatch.view.ScrollStickyElement;

public class StickyViewHolder extends RecyclerView.ViewHolder {
    public ScrollStickyElement stickyElement = null;

    public StickyViewHolder(View itemView) {
        super(itemView);
    }

    public void clearSticky(View view) {
        if(stickyElement != null) {
            stickyElement.destroy();
            stickyElement = null;
        }
        // Runs even when there is no sticky element.
        itemView.setVisibility(View.VISIBLE);
    }

}
