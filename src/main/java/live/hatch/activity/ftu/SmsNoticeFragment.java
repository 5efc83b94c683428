/*
 * Shows a notice step with a popup whose single button advances the flow with action 4. On
 * activation it pops itself if SMS authentication has already started or finished, and skips
 * straight ahead when no profile picture is required. createStepView inflates the layout, binds
 * views, takes the view model from FtuActivity and wires the popup button.
 */
package live.hatch.activity.ftu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import live.hatch.R;
import live.hatch.view.control.WizardButton;
import live.hatch.view.control.dialog.SingleButtonOverlayDialog;

import app.fragments.ftu.FtuFragment;

public class SmsNoticeFragment extends FtuFragment {

    public static final String TAG = "FinishFragment";

    @BindView(R.id.activity_ftu_disabled_next) public WizardButton disabledNextView;
    @BindView(R.id.page_ftu_sms_notice_popup) public SingleButtonOverlayDialog noticePopup;

    @Override
    public int getBackgroundRes() {
        return R.drawable.hatch_ui_startup_bg_02;
    }

    @Override
    public int getStepIndex() {
        return 3;
    }

    @Override
    public boolean isSkipEnabled() {
        return true;
    }

    private void advanceStep() {
        handleAction(4);
    }

    @Override
    public void onActivate() {
        // Make sure this step doesn't appear if it shouldn't
        if (viewModel.isSmsAuthenticationFinished() || viewModel.isSmsAuthenticationStarted()) {
            getFragmentManager().popBackStack();
        } else if (!viewModel.isProfilePictureRequired()) {
            // Without a required profile picture the step advances at once, without the popup.
            advanceStep();
        }
    }

    @Override
    public void onDeactivate() {
    }

    @Override
    public View createStepView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_ftu_sms_notice, container, false);
        bindViews(view);
        // The view model comes from the hosting FtuActivity; onActivate reads it, so this must be
        // set first.
        setViewModelExternal(((FtuActivity) getActivity()).getViewModel());

        disabledNextView.setEnabled(false);

        // The popup's only button performs the same advance as the automatic skip.
        noticePopup.setSingleButtonAction(this::advanceStep);

        return view;
    }
}
