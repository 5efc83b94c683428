/*
 * Extends the ranking list adapter with an optional web leaderboard row at position 0, shown
 * whenever the webUrl observable last emitted a non-null value. Every position-based method shifts
 * the index by webRowCount before delegating, so the base adapter keeps its own indexing. Person
 * rows use a holder that receives both person click actions.
 */
package app.competition.list;

import android.content.Context;
import android.view.ViewGroup;

import live.hatch.data.ranking.LeaderboardMode;
import live.hatch.view.competition.CompetitionWebLeaderboardViewHolder;
import live.hatch.view.competition.ManagedRankListPersonViewHolder;
import live.hatch.view.ranking.RankListPersonViewHolder;

import app.paging.PartialList;
import app.paging.PartialList2;
import app.model.ranking.RankFlags;
import app.model.ranking.RankIncrease;
import app.model.ranking.RankScore;
import q.a.v3.paging.PagedViewHolder;
import live.hatch.view.ranking.list.RankChangeListAdapter;
import app.ui.animation.ValueListener;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;

public class LeaderboardAdapter extends RankChangeListAdapter {

    /**
     * Must differ from every view type the base adapter returns, because getItemViewType and
     * onCreateViewHolder tell the web row apart by this value alone.
     */
    public static final int VIEW_TYPE_WEB_LEADERBOARD = 10;
    /**
     * Null means no web row; each emission, null included, updates it and redraws everything,
     * because adding or removing the row shifts every base row by one.
     */
    public String webUrl = null;
    public final Action1<RankScore> onPersonClick2;

    public LeaderboardAdapter(
            Context c,
            Observable<PartialList2<RankScore>> rankings,
            PartialList<RankScore> items,
            Observable<RankIncrease> increase,
            Action1<Integer> onRankPositionClick,
            Action2<RankListPersonViewHolder, Boolean> onPersonCreated,
            boolean addFollow,
            ValueListener rankChangeListener,
            Action0 onNoFriendsClick,
            Action0 onInviteFriendClick,
            Observable<RankFlags> rankFlags,
            int countHighlightScores,
            Action1<RankScore> onPersonClick,
            Observable<LeaderboardMode> mode,
            Observable<String> webUrl,
            Action1<RankScore> onPersonClick2
    ) {
        super(
                c,
                rankings,
                items,
                increase,
                onRankPositionClick,
                onPersonCreated,
                addFollow,
                rankChangeListener,
                onNoFriendsClick,
                onInviteFriendClick,
                rankFlags,
                countHighlightScores,
                onPersonClick,
                mode
        );
        this.onPersonClick2 = onPersonClick2;
        lifecycleDispatcher.subscribeAction(webUrl, url -> {
            this.webUrl = url;
            notifyDataSetChanged();
        });
    }

    @Override
    public void onBindViewHolder(PagedViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_WEB_LEADERBOARD) {
            ((CompetitionWebLeaderboardViewHolder)holder).bind(webUrl);
        } else {
            // Base rows get the shifted index, e.g. with a web row, adapter position 3 binds base
            // row 2.
            super.onBindViewHolder(holder, toBaseIndex(position));
        }
    }

    @Override
    public RankListPersonViewHolder newPersonHolder(ViewGroup parent) {
        return new ManagedRankListPersonViewHolder(
                inflater, parent,
                onPersonClick,
                onPersonClick2
        );
    }

    @Override
    public PagedViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        if (type == VIEW_TYPE_WEB_LEADERBOARD)
            return new CompetitionWebLeaderboardViewHolder(inflater, parent);
        return super.onCreateViewHolder(parent, type);
    }

    // the web leaderboard row, when present, comes before the rows of the base adapter
    public int webRowCount() {
        return hasWebRow() ? 1 : 0;
    }

    /**
     * With a web row, index 4 maps to 3 and index 0 maps to -1, which is why every caller checks
     * for the web row first.
     */
    public int toBaseIndex(int index) {
        return index - webRowCount();
    }

    public boolean hasWebRow() {
        return webUrl != null;
    }

    @Override
    public int getItemCount() {
        // Example: 25 base rows become 26 when a web URL is set.
        return super.getItemCount() + webRowCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is claimed only while a web row exists; otherwise positions pass through
        // unchanged.
        return hasWebRow() && position == 0 ? VIEW_TYPE_WEB_LEADERBOARD : super.getItemViewType(toBaseIndex(position));
    }
}
