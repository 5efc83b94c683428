/*
 * Supplies PendingActionFragment with the overlay_rationale_mic layout, its root container and its
 * single-button dialog. newInstance stores the AppAction through setPendingAction rather than
 * through a bundle key.
 */
package live.hatch.view.control.dialog;

import android.view.ViewGroup;

import butterknife.BindView;

import live.hatch.R;

import app.account.action.AppAction;
import app.ui.dialog.PendingActionFragment;

public class MicRationaleDialog extends PendingActionFragment {

    @BindView(R.id.overlay_rationale_mic_root)
    public ViewGroup rootView;
    @BindView(R.id.overlay_rationale_mic_dialog)
    public SingleButtonOverlayDialog dialogView;

    public static MicRationaleDialog newInstance(AppAction action) {
        MicRationaleDialog micRationaleDialog = new MicRationaleDialog();
        micRationaleDialog.setPendingAction(action);
        return micRationaleDialog;
    }

    @Override
    public ViewGroup getContentContainer() {
        return rootView;
    }

    /**
     * Returns the bound field, so this is null until the views are bound.
     */
    @Override
    public SingleButtonOverlayDialog getActionDialog() {
        return dialogView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.overlay_rationale_mic;
    }
}
