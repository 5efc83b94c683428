/*
 * Shows a full ranking list in which chosen positions, rather than the user's own row, are
 * highlighted. The constructor merges rankingsSource with modeSource, keeps the newest list in
 * rankings and derives topScore and bottomScore from it. bindPersonHolder then reads rankings by
 * position and checks highlightPositions. Callers fill highlightPositions through addHighlight and
 * clearHighlights, findTopTimePositions offers the most recently updated positions, and saveState
 * with the savedInstanceState bundle carries the positions across recreation. observeRankings is a
 * separate call that starts debounced image prefetching.
 */
package live.hatch.view.ranking.list;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import live.hatch.data.ranking.LeaderboardMode;
import live.hatch.view.ranking.RankListPersonViewHolder;

import org.threeten.bp.ZonedDateTime;

import app.paging.PartialList;
import app.paging.PartialList2;
import app.model.ranking.RankScore;
import app.util.RxUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class HighlightRankListAdapter extends BaseRankListAdapter<RankListPersonViewHolder> {
    public static final long HIGHLIGHT_DEBOUNCE_MILLIS = 100;
    public static final int HIGHLIGHT_VIEW_TYPE = 1;
    public static final String LAST_HIGHLIGHT_POSITIONS_KEY = "last-highl-positions";
    public final Observable<PartialList2<RankScore>> rankingsSource;
    public PartialList2<RankScore> rankings = PartialList2.createComplete();
    /**
     * Data positions to highlight; duplicates are allowed, and bindPersonHolder checks only
     * membership.
     */
    public List<Integer> highlightPositions = new ArrayList<>(5);

    public HighlightRankListAdapter(
            Context context,
            Observable<LeaderboardMode> modeSource,
            Observable<PartialList2<RankScore>> rankingsSource,
            PartialList<RankScore> model,
            Bundle savedInstanceState) {

        // A null no-friends action and a null flag source keep the no-friends row off, and person
        // clicks go to a no-op action.
        super(context, null, null, RxUtils.noopAction1(), modeSource);
        this.rankingsSource = rankingsSource;
        setListener(model);

        // A restored list replaces the default empty list, read under the same key saveState
        // writes.
        if (savedInstanceState != null) {
            highlightPositions = savedInstanceState.getIntegerArrayList(LAST_HIGHLIGHT_POSITIONS_KEY);
        }

        // combineLatest emits once both sources have produced a value, then on each change of
        // either, pairing the latest of each.
        lifecycleDispatcher.subscribeAction(Observable.combineLatest(rankingsSource, modeSource, Pair::new), (Pair<PartialList2<RankScore>, LeaderboardMode> tuple) -> {
            PartialList2<RankScore> rankings = tuple.first;
            LeaderboardMode mode = tuple.second;

            // An emission whose list has the same content as the current one is dropped, even when
            // only the mode changed, so no redundant full rebind happens.
            if (this.rankings.contentEquals(rankings)) return;
            this.rankings = rankings;

            // topScore comes from position 0 and is 0 while that entry is not loaded.
            RankScore topEntry = rankings.get(0);
            topScore = topEntry == null ? 0 : topEntry.getScore();

            // Only in TIME_MS mode is bottomScore taken from the last loaded position. For
            // example, getEnd() of 10 reads index 9, and an empty list gives 0. Other modes keep
            // the previous bottomScore.
            if (mode == LeaderboardMode.TIME_MS) {
                RankScore bottomEntry = rankings.getEnd() <= 0 ? null : rankings.get(rankings.getEnd() - 1);
                bottomScore = bottomEntry == null ? 0 : bottomEntry.getScore();
            }

            notifyDataSetChanged();
        });
    }

    /**
     * Maps each position to its entry in order and drops positions whose entry is null, such as
     * unloaded ones. RxUtils.collectBlocking gathers the resulting stream into the list.
     */
    public static List<RankScore> selectHighlights(PartialList2<RankScore> rankings, Iterable<Integer> highlightPositions) {
        return RxUtils.collectBlocking(highlightPositions, (Observable<Integer> stream) ->
                stream.map(rankings::get)
                        .filter(it -> it != null));
    }

    /**
     * Relies on RankScore equality through Collection.contains. It returns on the first match, and
     * returns false for empty candidates.
     */
    public static boolean containsAny(Collection<RankScore> scores, Iterable<RankScore> candidates) {
        for (RankScore item : candidates) {
            if (scores.contains(item)) return true;
        }
        return false;
    }

    /**
     * Find the newest entries which are included in the rankings provided
     *
     * @param numItems number of items to find
     * @return list of indexes containing (up to) the n most recent items. the real number of entries returned
     * is lower if there are not enough timestamped entries in the scores set provided
     */
    public static List<Integer> findTopTimePositions(PartialList2<RankScore> input, int numItems) {
        // numItems must not be negative, since the slot array allocation would throw.
        if (numItems == 0) {
            return Collections.emptyList();
        }

        // Fresh slots hold position -1 and no time, marking them empty. Slots stay in newest-first
        // order, with filled ones always before empty ones.
        final HighlightSlot[] items = new HighlightSlot[numItems];

        for (int i = 0; i < numItems; i++) {
            items[i] = new HighlightSlot();
        }

        // Slots are filled newest first. A newer entry takes the first empty or older slot, and
        // the displaced occupant and those after it shift down one slot, the last dropping off. Example with
        // 2 slots and times pos0=10, pos1=30, pos2=20: [0], [1,0], then [1,2].
        for (int pos = 0; pos < input.getEnd(); pos++) {
            RankScore entry = input.get(pos);

            // Unloaded entries and entries without an update time are ignored.
            if (entry != null) {
                ZonedDateTime t = entry.getLastUpdateTime();
                if (t != null) {
                    for (int cmpndx = 0; cmpndx < numItems; cmpndx++) {
                        HighlightSlot item2 = items[cmpndx];
                        ZonedDateTime itemTime = item2.getTime();

                        // isBefore is strict, so an entry with the same time as a slot does not
                        // displace it, and the lower position stays ahead.
                        if (itemTime == null || itemTime.isBefore(t)) {
                            // Shifting runs from the last slot backwards so each slot is copied
                            // before it is overwritten; the last slot's occupant is discarded.
                            for (int subndx = numItems - 1; subndx > cmpndx; subndx--) {
                                HighlightSlot prevSlot = items[subndx - 1];
                                items[subndx].setPosition(prevSlot.getPosition());
                                items[subndx].setTime(prevSlot.getTime());
                            }

                            item2.setPosition(pos);
                            item2.setTime(t);
                            break;
                        }
                    }
                }
            }
        }

        List<Integer> ret = new ArrayList<>(numItems);
        for (int i = 0; i < numItems; i++) {
            HighlightSlot item = items[i];
            // Unfilled slots are skipped, so fewer than numItems positions come back when too few
            // entries have times.
            if (item.getPosition() >= 0) {
                ret.add(item.getPosition());
            }
        }

        return ret;
    }

    // region Lifecycle

    public PartialList2<RankScore> getRankings() {
        return rankings;
    }

    // region Pagination model

    @Override
    public int getPersonCount() {
        // The row count is what rankings.getEndFor(1) reports, and rows map one-to-one to list
        // positions with no header offset.
        return rankings.getEndFor(1);
    }

    @Override
    public void bindPersonHolder(RankListPersonViewHolder holder, int sequentialPos) {
        RankScore rank = rankings.get(sequentialPos);
        holder.setBoundPosition(sequentialPos);
        if (rank == null) {
            holder.showLoading();
        } else {
            // showHighlight is false, so the user's own row is not highlighted by itself; only
            // positions in highlightPositions are.
            bindPersonRow(rank, holder, false, highlightPositions.contains(sequentialPos));
        }
    }

    @Override
    public RankListPersonViewHolder createPersonHolder(ViewGroup parent, int viewType) {
        RankListPersonViewHolder holder = newPersonHolder(parent);
        holder.setAnimated(false);
        return holder;
    }

    public void saveState(Bundle toSave) {
        // putIntegerArrayList requires an ArrayList, so the positions are copied into one.
        toSave.putIntegerArrayList(LAST_HIGHLIGHT_POSITIONS_KEY, new ArrayList<>(highlightPositions));
    }

    public void observeRankings() {
        // Prefetching is not started by the constructor and begins only once this is called. The
        // 100 ms debounce on the main thread turns a burst of emissions into a single
        // prefetchImages call with the last list.
        lifecycleDispatcher.subscribeAction(
                rankingsSource.debounce(HIGHLIGHT_DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()),
                rankings -> prefetchImages(rankings));
    }

    /**
     * Neither this nor clearHighlights notifies the adapter, so callers need to trigger a rebind
     * for the change to show.
     */
    public void addHighlight(int pos) {
        highlightPositions.add(pos);
    }

    public void clearHighlights() {
        highlightPositions.clear();
    }

    /**
     * One candidate slot in findTopTimePositions; position -1 with a null time marks it empty.
     */
    public static class HighlightSlot {
        public int position = -1;
        public ZonedDateTime time = null;

        public ZonedDateTime getTime() {
            return time;
        }

        public int getPosition() {
            return position;
        }

        public void setTime(ZonedDateTime time) {
            this.time = time;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
