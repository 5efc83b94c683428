/*
 * Shows a ranking list with compact person rows. The constructor passes the rankings, page
 * listener, footer flag, animation controller and click callbacks on to RankChangeListAdapter. It
 * fills the remaining constructor slots with a never-emitting observable, no-op actions, two nulls
 * and zero. The only override is the person-row holder, which uses the compact layout.
 */
package app.ranking.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import live.hatch.R;
import live.hatch.data.ranking.LeaderboardMode;
import live.hatch.view.ranking.RankListPersonViewHolder;

import live.hatch.view.ranking.list.RankChangeListAdapter;

import app.paging.PartialList;
import app.paging.PartialList2;
import app.model.ranking.RankScore;
import app.util.RxUtils;
import app.ui.animation.ValueListener;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class CompactRankListAdapter extends RankChangeListAdapter {

    public CompactRankListAdapter(Context context, Observable<PartialList2<RankScore>> rankings, PartialList<RankScore> pageListener, boolean showFooter, ValueListener animationController, Action0 onAddFriendsClicked, Action1<RankScore> onPersonClicked, Observable<LeaderboardMode> mode) {
        super(context, rankings, pageListener, Observable.never(), RxUtils.noopAction1(), RxUtils.noopAction2(), showFooter, animationController, onAddFriendsClicked, null, null, 0, onPersonClicked, mode);
    }

    @Override
    public RankListPersonViewHolder newPersonHolder(ViewGroup parent) {
        // Passing parent with attachToRoot false gives the row correct layout params while leaving
        // attachment to the list.
        View view = inflater.inflate(R.layout.ranking_list_person_compact, parent, false);
        return new RankListPersonViewHolder(view, onPersonClick);
    }
}
