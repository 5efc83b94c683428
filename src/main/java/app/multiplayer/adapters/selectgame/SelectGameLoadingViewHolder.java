/*
 * Placeholder row for the game selection list, used for positions whose item is still null; it
 * only inflates the loading layout and binds nothing.
 */
package app.multiplayer.adapters.selectgame;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import live.hatch.R;

import app.catalog.model.ReferencedItem;
import app.timeline.recent.ItemViewHolder;

public class SelectGameLoadingViewHolder extends ItemViewHolder {

    public SelectGameLoadingViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.recommended_item_wide_mp_select_loading, parent, false));
    }

    @Override
    public void bindItem(ReferencedItem item, int position) {
        // Loading placeholder, nothing to bind
    }

}
