/*
 * Binds the dialog's root container and its single-button overlay, and nulls both on unbind.
 */
package live.hatch.view.competition.league;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.control.dialog.SingleButtonOverlayDialog;

public class CompetitionEndedDialog_ViewBinding implements Unbinder {
  public CompetitionEndedDialog target;

  public CompetitionEndedDialog_ViewBinding(CompetitionEndedDialog target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.dialog_competition_ended_root, "field 'rootView'", ViewGroup.class);
    // Throws if the view at this id is not a SingleButtonOverlayDialog.
    target.dialogView = Utils.findRequiredViewAsType(source, R.id.dialog_competition_ended_dialog, "field 'dialogView'", SingleButtonOverlayDialog.class);
  }

  @Override
  public void unbind() {
    CompetitionEndedDialog target = this.target;
    // Clearing the target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.dialogView = null;
  }
}
