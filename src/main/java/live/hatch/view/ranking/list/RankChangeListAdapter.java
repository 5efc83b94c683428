/*
 * Shows the ranking list after skipping headerCount leading entries and animates the user's rise
 * in rank. Ranks are 1-based, and list indexes are rank - 1. When a RankIncrease arrives, the
 * user's row is first placed back at its previous index and the list scrolls there. Two seconds
 * later the row takes the new score and moves to its new index. If the new index is not loaded
 * yet, the increase waits in pendingRankChange, and the rankings subscription replays it once a
 * later list contains it. The increase handler, the rankings handler and the delayed commit all
 * rewrite rankings and selfEntry.
 */
package live.hatch.view.ranking.list;

import android.content.Context;
import android.view.ViewGroup;

import java.util.concurrent.TimeUnit;

import live.hatch.data.ranking.LeaderboardMode;
import live.hatch.view.ranking.RankListPersonViewHolder;

import app.paging.PartialList;
import app.paging.PartialList2;
import app.model.ranking.RankFlags;
import app.model.ranking.RankIncrease;
import app.model.ranking.RankScore;
import app.linking.token.UserProfile;
import app.util.ViewUtil;
import app.ui.animation.ValueListener;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;

public class RankChangeListAdapter extends BaseRankListAdapter<RankListPersonViewHolder> {
    public static final long DEBOUNCE_MILLIS = 100;

    public final Action1<Integer> onScrollToPosition;
    public final Action2<RankListPersonViewHolder, Boolean> onFocusChanged;
    public final boolean showHighlight;
    public final int headerCount;
    public final ValueListener animationController;
    public final static int DEFAULT_OFFSET = 1;
    public PartialList2<RankScore> rankings = PartialList2.createComplete();
    /**
     * A RankIncrease waiting for the entry at its new rank to be loaded; cleared once shown.
     */
    public RankIncrease pendingRankChange = null;

    // region Lifecycle

    public RankChangeListAdapter(
            Context context,
            Observable<PartialList2<RankScore>> rankingsSource,
            PartialList<RankScore> model,
            Observable<RankIncrease> rankIncreaseSource,

            Action1<Integer> onScrollToPosition,
            Action2<RankListPersonViewHolder, Boolean> onFocusChanged,
            boolean showHighlight,
            ValueListener animationController,

            Action0 onRankingsLoaded,

            Action0 onNoFriendsClick,
            Observable<RankFlags> rankFlagsSource,
            int headerCount,
            Action1<RankScore> onPersonClick, Observable<LeaderboardMode> modeSource) {

        super(context, onNoFriendsClick, rankFlagsSource, onPersonClick, modeSource);

        this.onScrollToPosition = onScrollToPosition;
        this.onFocusChanged = onFocusChanged;

        this.showHighlight = showHighlight;
        this.animationController = animationController;
        this.headerCount = headerCount;

        setListener(model);

        lifecycleDispatcher.subscribeAction(rankIncreaseSource, rankIncrease -> {
            RankScore newEntry = rankIncrease.getNewRank();
            // The 1-based rank, or 0 when there is no new entry, which skips the updates guarded
            // by newPosition > 0.
            int newPosition = newEntry == null ? 0 : newEntry.getRank();

            // Without a previous rank there is nothing to animate: the user becomes selfEntry and
            // the row at its rank is refreshed.
            if (rankIncrease.getPreviousRank() == null) {
                selfEntry = newEntry;

                if (newPosition > 0) {
                    // notify adapter
                    notifyItemChanged(newPosition - 1);
                }
            } else {
                // Until the commit step, selfEntry holds the previous rank entry.
                selfEntry = rankIncrease.getPreviousRank();
                int oldPosition = rankIncrease.getPreviousRank().getRank();
                if (newPosition > 0) {
                    // Asks the model to load from the new index across the rank gap; e.g. previous
                    // rank 12 and new rank 5 call prefetchRange(4, 7).
                    model.prefetchRange(newPosition - 1, oldPosition - newPosition);

                    if (rankings.get(newPosition - 1) == null) {
                        // defer until the entry is loaded (handled in rankingsSource continuation below)
                        pendingRankChange = rankIncrease;
                    } else {
                        showRankChange(rankIncrease);
                    }
                }
            }
        });

        // Each new list replaces rankings. The previous one is kept only to tell a refresh from
        // the first load.
        lifecycleDispatcher.subscribeAction(rankingsSource, tuple -> {
            PartialList2<RankScore> previousList = rankings;
            rankings = tuple;

            RankScore topEntry = tuple.get(0);
            // topScore changes only when the top entry is loaded and its score differs, which
            // redraws all rows since every row receives topScore.
            if (topEntry != null) {
                double newTopScoreValue = topEntry.getScore();
                if (newTopScoreValue != topScore) {
                    topScore = newTopScoreValue;
                    notifyDataSetChanged();
                }
            }

            // Pending changes are replayed only when both the old and new lists have entries and
            // no no-friends row is shown. Otherwise the list is redrawn, and onRankingsLoaded runs
            // only once the list is complete.
            if (tuple.getEnd() > 0 && previousList.getEnd() > 0 && !hasNoFriendsHeader) {
                if (pendingRankChange != null) {
                    // Without animation, this moves the user's row back to its previous index in
                    // the fresh list, as the animated path does before its delay.
                    applyRankChange(pendingRankChange, false);
                }

                notifyDataSetChanged();

                // The pending change is shown only if an entry is loaded at its new index;
                // otherwise it stays pending for the next emission.
                RankScore entryAtPos = pendingRankChange == null ? null : rankings.get(pendingRankChange.getNewRank().getRank() - 1);

                if (entryAtPos != null) {
                    showRankChange(pendingRankChange);
                    pendingRankChange = null;
                }

                // In this branch onRankingsLoaded runs on every such emission, complete or not.
                onRankingsLoaded.call();
            } else {
                notifyDataSetChanged();
                if (tuple.isComplete()) {
                    onRankingsLoaded.call();
                }
            }
        });

        // A second, debounced subscription prefetches images for the last list of each 100 ms
        // burst.
        lifecycleDispatcher.subscribeAction(
                rankingsSource.debounce(DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()),
                rankings -> prefetchImages(rankings));
    }

    @Override
    public RankListPersonViewHolder createPersonHolder(ViewGroup parent, int viewType) {
        RankListPersonViewHolder holder = newPersonHolder(parent);
        holder.setAnimated(false);
        return holder;
    }

    /**
     * Matches by profile id rather than rank, because during the animation the user's row sits at
     * an index that does not match its rank. Entries without a profile or id never match.
     */
    @Override
    public boolean isSelfEntry(RankScore entry) {
        return selfEntry != null && selfEntry.getProfile() != null

                && selfEntry.getProfile().getId() != null &&

                entry.getProfile() != null && selfEntry.getProfile().getId().equals(entry.getProfile().getId());
    }

    private void showRankChange(RankIncrease rankIncrease) {
        String logMsg = "Display rank change: " + rankIncrease;
        UserProfile newProfile = rankIncrease.getNewRank().getProfile();
        if (newProfile == null) {
            return;
        }

        // Requires a profile id and a previous rank; otherwise nothing scrolls or moves.
        if (newProfile.getId() != null && rankIncrease.getPreviousRank() != null) {
            int initialPosition = rankIncrease.getPreviousRank().getRank() - 1;
            int finalPosition = rankIncrease.getNewRank().getRank() - 1;

            // Scrolls to the previous index first, then places the row there. If the rankings
            // handler already moved the row back, applyRankChange finds a different profile at the
            // new index and does nothing, so the move is not applied twice.
            onScrollToPosition.call(initialPosition);
            applyRankChange(rankIncrease, true);

            // After two seconds on the main thread the change is committed, with the timer
            // subscribed through lifecycleDispatcher.
            lifecycleDispatcher.subscribeAction(
                    Observable.timer(2L, TimeUnit.SECONDS, AndroidSchedulers.mainThread()),
                    tick -> commitRankChange(rankIncrease, initialPosition, finalPosition));
        }
    }

    /**
     * Example with previous rank 12 and new rank 5: index 11 first shows the new entry in place,
     * then the row moves from index 11 to 4, and the list scrolls to index 2.
     */
    private void commitRankChange(RankIncrease rankIncrease, int initialPosition, int finalPosition) {
        rankings.setValue(initialPosition, rankIncrease.getNewRank());
        selfEntry = rankIncrease.getNewRank();
        notifyItemChanged(initialPosition);

        // The move runs in a separate posted action, after the in-place change has been notified.
        ViewUtil.postAction(() -> {
            rankings.removeAt(initialPosition);
            rankings.insert(finalPosition, rankIncrease.getNewRank());
            selfEntry = rankIncrease.getNewRank();
            animationController.onValueChanged(true);
            notifyItemMoved(initialPosition, finalPosition);
            // Scrolls so two rows remain above the user's row, clamped at the top; final index 1
            // scrolls to 0.
            onScrollToPosition.call(Math.max(finalPosition - 2, 0));
        }, lifecycleDispatcher);
    }

    /**
     * Reverses a rank change in the list when the entry at the new index belongs to the user: it
     * is removed there and reinserted at the previous index. Returns whether anything moved.
     */
    private boolean applyRankChange(RankIncrease rankIncrease, boolean animated) {
        RankScore oldEntry = rankings.get(rankIncrease.getNewRank().getRank() - 1);

        if (oldEntry != null) {
            UserProfile newTop = rankIncrease.getNewRank().getProfile();

            // The profile id check makes repeat calls harmless: once the entry has moved, the one
            // at the new index belongs to someone else and the method returns false.
            if (newTop != null && newTop.getId() != null &&

                    oldEntry.getProfile() != null && rankIncrease.getPreviousRank() != null &&
                    newTop.getId().equals(oldEntry.getProfile().getId())) {

                // Works on rankings.copy() rather than on the list the handler received.
                rankings = rankings.copy();
                int initialPos = rankIncrease.getNewRank().getRank() - 1;
                rankings.removeAt(initialPos);
                int finalPos = rankIncrease.getPreviousRank().getRank() - 1;
                rankings.insert(finalPos, oldEntry);
                selfEntry = rankIncrease.getPreviousRank();

                // The animation controller gets false for this backward move and true for the
                // forward move in commitRankChange.
                if (animated) {
                    animationController.onValueChanged(false);
                    notifyItemMoved(initialPos, finalPos);
                }
                return true;
            }
        }
        return false;
    }

    // region Adapter

    @Override
    public int getPersonCount() {
        // For example, with headerCount 3, a getEndFor(1) of 10 gives 7 rows, and 2 gives 0.
        return Math.max(rankings.getEndFor(1) - headerCount, 0);
    }

    @Override
    public void bindPersonHolder(RankListPersonViewHolder holder, int sequentialPos) {
        // Adapter rows start after the header entries; row 0 with headerCount 3 reads list index
        // 3.
        final int pagePos = headerCount + sequentialPos;
        RankScore rank = rankings.get(pagePos);
        holder.setBoundPosition(pagePos);
        if (rank == null) {
            holder.showLoading();
        } else {
            bindPersonRow(rank, holder, showHighlight, false);
            // The listener is set on each bind. onFocusChanged is checked for null only when focus
            // changes, so a null action is allowed.
            holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
                if (onFocusChanged != null) {
                    onFocusChanged.call(holder, hasFocus);
                }
            });
        }
    }

    // endregion
}
