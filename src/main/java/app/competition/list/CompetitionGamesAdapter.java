/*
 * Shows a flat list of game items in a RecyclerView, replacing the whole list each time the
 * supplied observable emits and redrawing every row. Each row holder gets the shared click action
 * when it is created and its game when it is bound.
 */
package app.competition.list;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import live.hatch.data.item.ItemDetails;
import live.hatch.view.competition.CompetitionGameViewHolder;

import app.ui.recycler.BaseRecyclerViewAdapter;

import rx.Observable;
import rx.functions.Action1;

public class CompetitionGamesAdapter extends BaseRecyclerViewAdapter<CompetitionGameViewHolder> {

    /**
     * Starts as an empty list so getItemCount returns 0 before the first emission arrives.
     */
    public List<ItemDetails> games = Collections.emptyList();
    public final Action1<ItemDetails> onGameClick;

    public CompetitionGamesAdapter(Context c, Observable<List<ItemDetails>> games, Action1<ItemDetails> onGameClick) {
        super(c);
        this.onGameClick = onGameClick;
        // The subscription runs through the base adapter's lifecycle dispatcher, and each emitted
        // list replaces the field outright with no merging or diffing.
        lifecycleDispatcher.subscribeAction(games, v -> {
            this.games = v;
            notifyDataSetChanged();
        });
    }

    @Override
    public CompetitionGameViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new CompetitionGameViewHolder(
                inflater, parent,
                onGameClick
        );
    }

    @Override
    public void onBindViewHolder(CompetitionGameViewHolder holder, int offset) {
        holder.bind(games.get(offset));
    }

    @Override
    public int getItemCount() {
        return games.size();
    }
}
