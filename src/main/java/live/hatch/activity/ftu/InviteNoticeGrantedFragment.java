/*
 * Page at INVITE_GRANTED_PAGE. It inflates its layout, binds the continue view, attaches the host
 * FtuActivity's view model, and makes a tap on continue call handleAction with action 5.
 */
package live.hatch.activity.ftu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import live.hatch.R;

import app.fragments.ftu.FtuFragment;

public class InviteNoticeGrantedFragment extends FtuFragment {

    @BindView(R.id.page_ftu_invite_notice_granted_continue)
    public View continueView;

    @Override
    public View createStepView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.page_ftu_invite_notice_granted, container, false);
        bindViews(layout);

        // Shares the activity's view model, so handleAction acts on the flow's own state.
        setViewModelExternal(((FtuActivity)getActivity()).getViewModel());

        continueView.setOnClickListener(view -> handleAction(5));

        return layout;
    }

    /**
     * Matches the pager index at which setupPager creates this fragment.
     */
    @Override
    public int getStepIndex() { return FtuActivity.INVITE_GRANTED_PAGE; }

    @Override
    public void onActivate() { }

    @Override
    public void onDeactivate() { }

    /**
     * Returns 0, while the other invite pages return a drawable resource.
     */
    @Override
    public int getBackgroundRes() { return 0; }

}
