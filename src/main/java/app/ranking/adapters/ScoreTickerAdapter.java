/*
 * Feeds a scrolling ticker of ranking scores. Each rankings emission arrives through
 * lifecycleDispatcher and is wrapped in a LoopingPartialList of WINDOW_SIZE. The wrapped list
 * replaces items and triggers a full refresh, and getItemCount reports items.getEnd(). The page
 * listener and PAGE_SIZE go to PagedViewAdapter.
 */
package app.ranking.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import live.hatch.data.ranking.LeaderboardMode;
import live.hatch.view.competition.league.ScoreTickerViewHolder;

import app.paging.LoopingPartialList;
import app.paging.PartialList;
import app.paging.PartialList2;
import app.model.ranking.RankScore;
import q.a.v3.paging.PagedViewAdapter;

import rx.Observable;

public class ScoreTickerAdapter extends PagedViewAdapter<ScoreTickerViewHolder> {
    public static final int WINDOW_SIZE = 100000;
    public static final int PAGE_SIZE = 100;

    public final LeaderboardMode mode;
    /**
     * Until the first emission this complete list is what get and getEnd read.
     */
    public PartialList2<RankScore> items = PartialList2.createComplete();


    public ScoreTickerAdapter(Context context, Observable<PartialList2<RankScore>> rankings, PartialList<RankScore> pageListener, LeaderboardMode mode) {
        super(context, PAGE_SIZE);
        this.mode = mode;
        setListener(pageListener);

        lifecycleDispatcher.subscribeAction(rankings, this::updateItems);
    }

    private void updateItems(PartialList2<RankScore> items) {
        this.items = new LoopingPartialList<>(items, WINDOW_SIZE);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ScoreTickerViewHolder holder, int position) {
        // The position is recorded before the null check, so a hidden holder still knows which
        // position it shows.
        holder.setBoundPosition(position);

        RankScore item = items.get(position);
        // Holders are reused, so a null item gets its row hidden with GONE and every non-null bind
        // must set VISIBLE again.
        if (item == null) {
            holder.itemView.setVisibility(View.GONE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.updateScore(item, mode);
        }
    }

    @Override
    public ScoreTickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScoreTickerViewHolder(inflater, parent);
    }

    @Override
    public int getItemCount() {
        return items.getEnd();
    }
}
