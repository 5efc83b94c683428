/*
 * Base for notice pages in the flow. A subclass supplies the layout and the dismiss handling, and
 * this class inflates the layout, binds the views and attaches the host activity's view model. The
 * next button is disabled, and the popup's single button calls onNoticeDismissed. The host
 * activity has to be an FtuActivity because of the cast.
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

public abstract class InviteNoticeFragment extends FtuFragment {

    public static final String TAG = "FinishFragment";

    @BindView(R.id.activity_ftu_disabled_next)
    public WizardButton disabledNextView;
    @BindView(R.id.page_ftu_invite_notice_popup)
    public SingleButtonOverlayDialog noticePopup;

    /**
     * The layout must contain both bound view ids, because the binding requires them and throws if
     * either is missing.
     */
    public abstract int getLayoutId();

    @Override
    public View createStepView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(getLayoutId(), container, false);
        bindViews(layout);

        // Shares the activity's view model instead of creating one, so this page sees the same
        // flow state.
        setViewModelExternal(((FtuActivity)getActivity()).getViewModel());

        // The next button stays disabled on this page, so the flow moves on through the notice
        // popup's button.
        disabledNextView.setEnabled(false);
        noticePopup.setSingleButtonAction(this::onNoticeDismissed);

        return layout;
    }

    public abstract void onNoticeDismissed();

    @Override
    public void onActivate() { }

    /**
     * Skipping is allowed on this page.
     */
    @Override
    public boolean isSkipEnabled() { return true; }

    @Override
    public void onDeactivate() { }

    @Override
    public int getBackgroundRes() { return R.drawable.hatch_ui_startup_bg_01; }

}
