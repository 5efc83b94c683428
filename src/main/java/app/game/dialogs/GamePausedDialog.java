/*
 * Overlay shown while the game is paused, with a title built from the pause reason and the name of
 * whoever paused it. newInstance stores the reason as its int value, together with the pauser, in
 * the arguments. setupDialog decodes both values and keeps the reason, which GameDialogManager
 * reads to skip duplicate dialogs. If any value is missing, the dialog logs an error and closes
 * itself.
 */
package app.game.dialogs;

import android.os.Bundle;
import android.util.Log;

import live.hatch.R;
import live.hatch.game.PauseReason;
import live.hatch.game.dialog.GamePausedDialogView;

import app.ui.dialog.OverlayDialogFragment;

public class GamePausedDialog extends OverlayDialogFragment {
  public static final String TAG = "GamePausedDialog";
  public static final String PAUSE_REASON_KEY = "pause-reason";
  public static final String PAUSED_BY_KEY = "paused-by";
  /**
   * Stays null until setupDialog has decoded it, so getPauseReason returns null before then or
   * when decoding failed.
   */
  public PauseReason pauseReason;

  public static GamePausedDialog newInstance(PauseReason reason, String pausedBy) {
    GamePausedDialog dialog = new GamePausedDialog();
    Bundle args = OverlayDialogFragment.createArguments(dialog, R.layout.overlay_dialog_game_paused);
    args.putInt(PAUSE_REASON_KEY, reason.getIntValue());
    args.putString(PAUSED_BY_KEY, pausedBy);
    return dialog;
  }

  public void dismissDialog() {
    close();
  }

  public PauseReason getPauseReason() {
    return pauseReason;
  }

  @Override
  public void setupDialog() {
    Bundle args = getArguments();
    if (args == null) {
      Log.e(TAG, "No arguments");
      close();
      return;
    }
    // A missing key reads as 0, and the dialog closes if PauseReason.from yields null for the
    // stored value.
    int reason = args.getInt(PAUSE_REASON_KEY, 0);
    pauseReason = PauseReason.from(reason);
    if (pauseReason == null) {
      Log.e(TAG, "No pause reason");
      close();
      return;
    }
    String pausedBy = args.getString(PAUSED_BY_KEY);
    if (pausedBy == null) {
      Log.e(TAG, "No paused by");
      close();
      return;
    }

    // Expects the root view of the paused layout to be a GamePausedDialogView.
    GamePausedDialogView dialogView = (GamePausedDialogView) this.dialog;
    dialogView.setPauseTitle(pauseReason, pausedBy);
  }
}
