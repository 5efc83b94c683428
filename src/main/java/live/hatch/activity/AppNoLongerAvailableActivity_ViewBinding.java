/*
 * Fills and clears AppNoLongerAvailableActivity's dialogView; the one-argument constructor
 * searches the window's decor view, the other a given source view.
 */
package live.hatch.activity;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.control.dialog.SingleButtonOverlayDialog;

public class AppNoLongerAvailableActivity_ViewBinding implements Unbinder {
  public AppNoLongerAvailableActivity target;

  public AppNoLongerAvailableActivity_ViewBinding(AppNoLongerAvailableActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AppNoLongerAvailableActivity_ViewBinding(AppNoLongerAvailableActivity target,
      View source) {
    this.target = target;

    // Throws when the dialog id is missing or the view isn't a SingleButtonOverlayDialog.
    target.dialogView = Utils.findRequiredViewAsType(source, R.id.activity_app_no_longer_available_dialog, "field 'dialogView'", SingleButtonOverlayDialog.class);
  }

  @Override
  public void unbind() {
    AppNoLongerAvailableActivity target = this.target;
    // Target is nulled before the field is cleared, so a second unbind trips this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogView = null;
  }
}
