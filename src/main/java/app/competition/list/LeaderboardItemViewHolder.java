/*
 * Row holder for a leaderboard entry in the paged manager list; each bind sets a click listener
 * that passes the bound item to the action given at construction, replacing any listener left from
 * an earlier bind of the recycled view.
 */
package app.competition.list;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import live.hatch.R;
import live.hatch.data.item.ItemDetails;

import q.a.v3.paging.PagedViewHolder;

import rx.functions.Action1;

public class LeaderboardItemViewHolder extends PagedViewHolder {
    
    public final Action1<ItemDetails> onItemClick;

    public LeaderboardItemViewHolder(
            LayoutInflater inflater,
            ViewGroup parent,
            Action1<ItemDetails> onItemClick
    ) {
        super(inflater.inflate(R.layout.competition_editor_view_item_leaderboard, parent, false));
        this.onItemClick = onItemClick;
    }

    public void bindItem(final ItemDetails item) {
        itemView.setOnClickListener(v -> onItemClick.call(item));
    }
}
