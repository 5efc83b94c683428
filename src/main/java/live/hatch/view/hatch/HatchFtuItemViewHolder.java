/*
 * Holds a paged list row with add-friends and close buttons, each forwarding its click to an
 * Action0 given in the constructor. Its lifecycle methods do nothing and accept always returns
 * false, so the row keeps no state of its own.
 */
package live.hatch.view.hatch;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.recycler.BoolCallback;
import q.a.v3.paging.PagedViewHolder;

import live.hatch.R;

import rx.functions.Action0;

public class HatchFtuItemViewHolder extends PagedViewHolder implements BoolCallback {
    @BindView(R.id.hatch_ftu_close) public View closeView;
    @BindView(R.id.hatch_ftu_add_friends) public View addFriendsView;

    /**
     * Both actions must be non-null, since the click listeners call them without a check.
     */
    public HatchFtuItemViewHolder(View view, Action0 addFriendsClick, Action0 closeClick) {
        super(view);
        ButterKnife.bind(this, view);

        addFriendsView.setOnClickListener(clicked -> addFriendsClick.call());
        closeView.setOnClickListener(clicked -> closeClick.call());
    }

    @Override
    public void onStart() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public boolean accept(boolean value) {
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
