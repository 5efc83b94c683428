/*
 * Turns each CollapsedRankList emission into the items list. The list holds up to
 * PINNED_ROWS_WITH_FRIENDS top entries when scores around the user exist, otherwise up to
 * PINNED_ROWS_ALONE. A null placeholder that becomes the separator follows, then the scores
 * around. The user's own score is inserted in rank order unless its rank is already listed. The
 * adapter redraws and calls onRanksUpdated only when items, own score, top score or the self-row
 * flag change.
 */
package live.hatch.view.ranking.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import live.hatch.R;
import live.hatch.data.ranking.LeaderboardMode;
import live.hatch.view.ranking.RankListPersonViewHolder;

import app.paging.PartialList2;
import app.model.ranking.CollapsedRankList;
import app.model.ranking.RankFlags;
import app.model.ranking.RankScore;
import app.ui.recycler.SimpleViewHolder;
import q.a.v3.paging.PagedViewHolder;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Adapter type which primarily consists of a collapsed list of rankings, but a fixed number of top ranks
 * are always displayed.
 * <p>
 * A separator item is displayed between the fixed top ranks and the collapsed part of the list.
 * <p>
 * Tapping the separator invokes the separator click action.
 */
public class SeparatedRankListAdapter extends BaseRankListAdapter<PagedViewHolder> {
    public final static int VIEW_TYPE_PERSON2 = 0;
    public final static int VIEW_TYPE_SEPARATOR = 100;
    public final static int PINNED_ROWS_WITH_FRIENDS = 3;
    public final static int PINNED_ROWS_ALONE = 6;
    public final Action0 onInviteClick;
    public final Action0 onSeparatorClick;
    public List<RankScore> items = Collections.emptyList();
    /**
     * Adds one row after items, which bindPersonHolder binds as a create-profile row wired to
     * onInviteClick.
     */
    public boolean hasSelfRow = false;

    public SeparatedRankListAdapter(
            Context context,
            Observable<CollapsedRankList> collapsedRanks,
            Action0 onRanksUpdated,
            Action0 onNoFriendsClick,
            Observable<RankFlags> rankFlagsSource,
            Action0 onInviteClick,
            Action1<RankScore> onPersonClick,
            Action0 onSeparatorClick,
            Observable<LeaderboardMode> modeSource) {
        super(context, onNoFriendsClick, rankFlagsSource, onPersonClick, modeSource);
        this.onInviteClick = onInviteClick;
        this.onSeparatorClick = onSeparatorClick;

        lifecycleDispatcher.subscribeAction(collapsedRanks, collapsedRank -> updateRankList(onRanksUpdated, collapsedRank));
    }

    private void updateRankList(Action0 onRanksUpdated, CollapsedRankList collapsedRank) {
        PartialList2<RankScore> topRanks = collapsedRank.getTopScores();
        List<RankScore> partialRanks = collapsedRank.getScoresAround();
        int topCount = topRanks == null ? 0 : topRanks.getEnd();
        int partialCount = partialRanks == null ? 0 : partialRanks.size();
        boolean hasPartialSegment = partialRanks != null && !partialRanks.isEmpty();
        List<RankScore> newItems = new ArrayList<>(topCount + 1 + partialCount);
        // Example: 10 top scores and 5 around the user give 3 top rows, the separator and 5 rows;
        // with no scores around, there are 6 top rows and no separator.
        int linesToRetrieve = hasPartialSegment ? PINNED_ROWS_WITH_FRIENDS : PINNED_ROWS_ALONE;
        if (topRanks != null) {
            for (int i = 0; i < topRanks.getEnd() && i < linesToRetrieve; i++) {
                RankScore entry = topRanks.get(i);
                newItems.add(entry);
            }

            // The separator needs rows on both sides, so it is left out when no top rows were
            // added or no scores around exist.
            if (!newItems.isEmpty() && hasPartialSegment) {
                newItems.add(null);
            }
        }

        if (hasPartialSegment) newItems.addAll(partialRanks);
        RankScore topEntry = topRanks == null ? null : topRanks.get(0);
        double newTopScoreValue = topEntry == null ? 0 : topEntry.getScore();

        RankScore ownScore = collapsedRank.getOwnScore();

        // Scans for the first entry whose rank is equal to or greater than the own rank, skipping
        // the separator. Equal means the score is already listed; greater means it goes just
        // before that entry. E.g. own rank 4 with tops 1 to 3, the separator, then rank 6 onward
        // puts it after the separator, before rank 6.
        if (ownScore != null) {
            int ownRankPos = ownScore.getRank();
            boolean ownScorePositioned = false;
            for (int i = 0; i < newItems.size(); i++) {
                RankScore entry = newItems.get(i);
                if (entry != null) {
                    int entryPos = entry.getRank();
                    if (entryPos == ownRankPos) {
                        ownScorePositioned = true;
                        break;
                    } else if (entryPos > ownRankPos) {
                        newItems.add(i, ownScore);
                        ownScorePositioned = true;
                        break;
                    }
                }
            }

            // The own score is appended at the end when every listed rank is lower, or when the
            // list is empty.
            if (!ownScorePositioned) {
                newItems.add(ownScore);
            }
        }

        // List equality compares element by element through RankScore.equals, null separators
        // included.
        if (!newItems.equals(items) || !Objects.equals(selfEntry, ownScore) || topScore != newTopScoreValue

                || hasSelfRow != collapsedRank.getShowAnonymousEntry()) {
            selfEntry = ownScore;

            items = newItems;
            topScore = newTopScoreValue;
            hasSelfRow = collapsedRank.getShowAnonymousEntry();
            notifyDataSetChanged();
            onRanksUpdated.call();
        }
    }

    @Override
    public int getPersonCount() {
        // The row count is items, separator included, plus the optional self row.
        return items.size() + (hasSelfRow ? 1 : 0);
    }

    @Override
    public int viewTypeAt(int position) {
        // Positions past items, which is the self row, are person rows; null items are separators.
        return position >= items.size() ? VIEW_TYPE_PERSON2 : (items.get(position) == null ? VIEW_TYPE_SEPARATOR : VIEW_TYPE_PERSON2);
    }

    @Override
    public PagedViewHolder createPersonHolder(ViewGroup parent, int viewType) {
        // Any type other than VIEW_TYPE_PERSON2 becomes a separator row. Its click listener is set
        // once at creation, so binding leaves it alone.
        if (viewType != VIEW_TYPE_PERSON2) {
            View row = inflater.inflate(R.layout.ranking_list_separator, parent, false);
            row.setOnClickListener(v -> onSeparatorClick.call());
            return new SimpleViewHolder(row);
        } else {
            return newPersonHolder(parent);
        }
    }

    @Override
    public void bindPersonHolder(PagedViewHolder holder, int position) {
        // The self row's holder is a person holder because viewTypeAt gives it VIEW_TYPE_PERSON2.
        if (position >= items.size()) {
            ((RankListPersonViewHolder) holder).bindCreateProfile(onInviteClick);
        } else {
            RankScore entry = items.get(position);
            // A null entry is the separator, which has no data to bind.
            if (entry != null) {
                bindPersonRow(entry, (RankListPersonViewHolder) holder, false, false);
            }
        }
    }
}
