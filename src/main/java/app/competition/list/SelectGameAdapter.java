/*
 * Paged list of games to pick from, backed by a PartialList2 that is replaced on each emission and
 * may contain unloaded slots. Unloaded slots render as placeholders in the same holder type, so
 * one view type covers the whole list, and every holder shares the click action.
 */
package app.competition.list;

import android.content.Context;
import android.view.ViewGroup;

import live.hatch.data.item.ItemDetails;
import live.hatch.view.competition.SelectGameViewHolder;

import app.paging.PartialList;
import app.paging.PartialList2;
import q.a.v3.paging.PagedViewAdapter;

import rx.Observable;
import rx.functions.Action1;

public class SelectGameAdapter extends PagedViewAdapter<SelectGameViewHolder> {

    public static final int PAGE_SIZE = 20;
    public static final int INITIAL_PAGE_SIZE = 20;

    /**
     * Starts incomplete so the item count can be computed before the first emission.
     */
    public PartialList2<ItemDetails> games = PartialList2.createIncomplete();
    public final Action1<ItemDetails> onGameClick;

    public SelectGameAdapter(
            Context c, Observable<PartialList2<ItemDetails>> games,
            PartialList<ItemDetails> listener,
            Action1<ItemDetails> onGameClick
    ) {
        super(c, PAGE_SIZE);
        this.onGameClick = onGameClick;
        setListener(listener);
        lifecycleDispatcher.subscribeAction(games, items -> {
            this.games = items;
            notifyDataSetChanged();
        });
    }

    @Override
    public void onBindViewHolder(SelectGameViewHolder holder, int position) {
        // The position is set before checking for data, so placeholder holders also know their
        // position.
        holder.setBoundPosition(position);
        final ItemDetails item = games.get(position);
        if (item == null)
            holder.showPlaceholder();
        else
            holder.bindDetails(item);
    }

    @Override
    public SelectGameViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new SelectGameViewHolder(inflater, parent, onGameClick);
    }

    @Override
    public int getItemCount() {
        // Unlike CompetitionManagerAdapter, no minimum of one row is applied, so no placeholder
        // row is added here.
        return games.getEndFor(PAGE_SIZE);
    }
}
