/*
 * Page at INVITE_REQUESTED_PAGE. It inflates its layout, binds the next view and attaches the host
 * FtuActivity's view model; a tap on next calls handleAction with action 0.
 */
package live.hatch.activity.ftu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import live.hatch.R;

import app.fragments.ftu.FtuFragment;

public class InviteRequestedFragment extends FtuFragment {

    public static final String TAG = "FinishFragment";

    @BindView(R.id.activity_ftu_next)
    public View nextView;

    /**
     * Matches the pager index at which setupPager creates this fragment.
     */
    @Override
    public int getStepIndex() { return FtuActivity.INVITE_REQUESTED_PAGE; }

    @Override
    public View createStepView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.page_ftu_invite_requested, container, false);
        bindViews(layout);

        // The cast needs the host to be an FtuActivity.
        setViewModelExternal(((FtuActivity)getActivity()).getViewModel());

        // Unlike the notice pages, this page lets the user move on with its next button.
        nextView.setOnClickListener(view -> handleAction(0));

        return layout;
    }

    @Override
    public void onActivate() { }

    @Override
    public void onDeactivate() { }

    @Override
    public int getBackgroundRes() { return R.drawable.hatch_ui_startup_bg_01; }

}
