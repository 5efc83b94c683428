/*
 * Builds a fragment view from a layout id kept in its arguments. createArguments stores the id,
 * and createView inflates it as an OverlayDialog, binds it, adopts its background view and calls
 * setupDialog.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import live.hatch.view.CroppedBackgroundView;
import live.hatch.view.control.dialog.OverlayDialog;

import app.game.dialogs.GameOverlayFragment;

public abstract class OverlayDialogFragment extends GameOverlayFragment
{
  public static final String LAYOUT_ID_KEY = "layout-id";

  public OverlayDialog dialog;

  //region Static Methods

  public static Bundle createArguments(OverlayDialogFragment fragment, int layoutId)
  {
    Bundle arguments = new Bundle();
    arguments.putInt(LAYOUT_ID_KEY, layoutId);
    // Replaces any arguments already set on the fragment.
    fragment.setArguments(arguments);
    return arguments;
  }

  //endregion

  //region Public Methods

  public abstract void setupDialog();

  //endregion

  //region Lifecycle Methods

  @Override public View createView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
  {

    int layoutId = getArguments().getInt(LAYOUT_ID_KEY, 0);
    // Zero means no layout id was stored, and the fragment then has no view.
    if (layoutId == 0) {
      return null;
    }
    OverlayDialog panel = (OverlayDialog) inflater.inflate(layoutId, container, false);
    this.dialog = panel;
    bind(this, panel);
    CroppedBackgroundView backgroundView = dialog.getBackgroundView();
    if (backgroundView != null) {
      setBackgroundView(backgroundView);
    }

    // Runs last, so subclasses can rely on the dialog field and its bindings being in place.
    setupDialog();

    return panel;
  }

  //endregion
}
