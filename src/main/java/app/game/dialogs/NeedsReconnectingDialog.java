/*
 * Single-button overlay shown when the game session must reconnect. Pressing the button resets the
 * game activity's session state and then closes the overlay.
 */
package app.game.dialogs;

import live.hatch.gameclient.GameActivity;
import live.hatch.view.control.dialog.SingleButtonOverlayDialog;

import app.ui.dialog.DismissibleDialogFragment;
import app.ui.dialog.OverlayDialogFragment;

public class NeedsReconnectingDialog extends DismissibleDialogFragment {
  /**
   * The caller chooses the layout; setupDialog expects the layout's root to be a
   * SingleButtonOverlayDialog.
   */
  public static NeedsReconnectingDialog newInstance(final int layoutId) {
    NeedsReconnectingDialog fragment = new NeedsReconnectingDialog();
    OverlayDialogFragment.createArguments(fragment, layoutId);
    return fragment;
  }

  @Override
  @SuppressWarnings("ConstantConditions")
  public void setupDialog() {
    ((SingleButtonOverlayDialog) this.dialog).setSingleButtonAction(
        () -> {
          // The cast assumes the button is pressed while the fragment is attached to a
          // GameActivity.
          GameActivity a = (GameActivity) getActivity();
          a.resetSessionState();
          close();
        });
  }
}
