/*
 * Rank list row that adds a delete control to the base person row. bind shows the control and
 * routes a tap on it to deleteAction with the bound score, while showLoading hides it but keeps
 * its space.
 */
package live.hatch.view.competition;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import live.hatch.R;
import live.hatch.data.ranking.LeaderboardMode;
import live.hatch.view.ranking.RankListPersonViewHolder;

import app.model.ranking.RankScore;

import rx.functions.Action1;

public class ManagedRankListPersonViewHolder extends RankListPersonViewHolder {
    public final Action1<RankScore> deleteAction;

    @BindView(R.id.ranking_list_person_managed_delete)
    public View deleteView;

    public ManagedRankListPersonViewHolder(LayoutInflater inflater, ViewGroup parent, Action1<RankScore> onClick, Action1<RankScore> deleteAction) {
        // The managed layout must contain the delete view id. Passing false leaves attaching the
        // row to the RecyclerView.
        super(inflater.inflate(R.layout.ranking_list_person_managed, parent, false), onClick);
        this.deleteAction = deleteAction;
    }

    @Override
    public void bind(RankScore score, LeaderboardMode leaderboardMode, double maxScore, double normalisedScore, boolean isHostedMode, boolean isLeader) {
        super.bind(score, leaderboardMode, maxScore, normalisedScore, isHostedMode, isLeader);

        deleteView.setVisibility(View.VISIBLE);
        // The listener is replaced on every bind, so a recycled row deletes the score it currently
        // shows and not an earlier one.
        deleteView.setOnClickListener(v -> deleteAction.call(score));
    }

    @Override
    public void showLoading() {
        super.showLoading();

        // INVISIBLE rather than GONE keeps the control's space, so the row does not shift while
        // loading.
        deleteView.setVisibility(View.INVISIBLE);
    }
}
