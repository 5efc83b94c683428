/*
 * Fills and clears VersionMismatchActivity's dialogView. The one-argument constructor searches the
 * activity's decor view, and the two-argument one searches any given root. unbind nulls the field
 * and drops the target, so each binding can be cleared only once.
 */
package live.hatch.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.control.dialog.SingleButtonOverlayDialog;

public class VersionMismatchActivity_ViewBinding implements Unbinder {
  public VersionMismatchActivity target;

  public VersionMismatchActivity_ViewBinding(VersionMismatchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VersionMismatchActivity_ViewBinding(VersionMismatchActivity target, View source) {
    this.target = target;

    // The view is looked up by id and cast to the dialog type; the quoted field name labels the
    // error if that fails.
    target.dialogView = Utils.findRequiredViewAsType(source, 
        R.id.activity_version_mismatch_dialog, "field 'dialogView'", SingleButtonOverlayDialog.class);
  }

  @Override
  public void unbind() {
    VersionMismatchActivity target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogView = null;
  }
}
