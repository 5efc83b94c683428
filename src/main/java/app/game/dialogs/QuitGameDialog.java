/*
 * Confirmation overlay for leaving the game. Accepting exits through the game activity, or
 * finishes any other host activity; rejecting closes the overlay. The dialog also records whether
 * it is currently between onStart and onStop.
 */
package app.game.dialogs;

import android.app.Activity;

import live.hatch.R;
import live.hatch.gameclient.GameActivity;
import live.hatch.view.control.dialog.AcceptRejectOverlayView;

import app.ui.dialog.OverlayDialogFragment;

public class QuitGameDialog extends OverlayDialogFragment {

  /**
   * True only between onStart and onStop; it is read through isStarted.
   */
  public boolean started = false;

  public static QuitGameDialog newInstance() {
    QuitGameDialog dialog = new QuitGameDialog();
    OverlayDialogFragment.createArguments(dialog, R.layout.overlay_dialog_game_quit);
    return dialog;
  }

  private void quitGame() {
    Activity activity = getActivity();
    // A host that is not a GameActivity is simply finished, without the game's exit handling.
    if (activity instanceof GameActivity) {
      ((GameActivity) activity).exitGame();
    } else {
      activity.finish();
    }
  }

  public boolean isStarted() {
    return started;
  }

  @Override
  public void onStart() {
    super.onStart();
    started = true;
  }

  @Override
  public void onStop() {
    super.onStop();
    started = false;
  }

  @Override
  @SuppressWarnings("ConstantConditions")
  public void setupDialog() {
    AcceptRejectOverlayView view = (AcceptRejectOverlayView) this.dialog;
    // The view takes focus so that key navigation starts on this view.
    view.requestFocus();
    view.setOnResultListeners(
        this::quitGame,
        () -> closeToTag(null)
    );
  }
}
