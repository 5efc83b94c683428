/*
 * Fragment that shows a single-button overlay for a pending AppAction passed in its arguments
 * bundle. newInstance stores the action under PENDING_ACTION_KEY. createView inflates the layout,
 * binds the views and reads the action back. Pressing the button reports the action through the
 * background ops' showError at UI_BLOCKING severity, then closes the fragment.
 */
package live.hatch.view.control.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import live.hatch.R;
import live.hatch.service.IErrorHandler;

import app.account.action.AppAction;
import app.activity.CloseableFragment;
import app.viewmodel.BaseViewModel;

public class InviteFriendsDialog extends CloseableFragment<BaseViewModel> {

    public static final String PENDING_ACTION_KEY = "pending-action";

    @BindView(R.id.overlay_invite_friend_root)
    public ViewGroup rootView;
    @BindView(R.id.overlay_invite_friend_dialog)
    public SingleButtonOverlayDialog dialogView;

    public static InviteFriendsDialog newInstance(AppAction permissionRequest) {
        InviteFriendsDialog fragment = new InviteFriendsDialog();
        Bundle args = new Bundle();
        args.putParcelable(PENDING_ACTION_KEY, permissionRequest);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ViewGroup getContentContainer() {
        return rootView;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.overlay_invite_friend, container, false);
        bindViews(view);

        // A missing argument, as when the fragment was built without newInstance, closes it at
        // once and returns the view with no button action set.
        AppAction action = (AppAction) getParcelableArgument(PENDING_ACTION_KEY);
        if (action == null) {
            close();
            return view;
        }

        dialogView.setSingleButtonAction(() -> {
            getHatchApplication().getBackgroundOps().showError(action, IErrorHandler.Severity.UI_BLOCKING);
            close();
        });

        return view;
    }
}
