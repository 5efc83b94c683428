/*
 * Generic single-button overlay for a layout chosen by the caller. GameDialogManager uses it for
 * the connection-lost, host-left and player-kicked messages. Its button finishes the host
 * activity.
 */
package app.game.dialogs;

import live.hatch.view.control.dialog.SingleButtonOverlayDialog;

import app.ui.dialog.DismissibleDialogFragment;
import app.ui.dialog.OverlayDialogFragment;

public class SimpleGameOverlayDialog extends DismissibleDialogFragment {

  public static SimpleGameOverlayDialog newInstance(int layoutId) {
    SimpleGameOverlayDialog fragment = new SimpleGameOverlayDialog();
    OverlayDialogFragment.createArguments(fragment, layoutId);
    return fragment;
  }

  @Override
  @SuppressWarnings("ConstantConditions")
  public void setupDialog() {
    ((SingleButtonOverlayDialog) this.dialog).setSingleButtonAction(this::finishActivity);
  }
}
