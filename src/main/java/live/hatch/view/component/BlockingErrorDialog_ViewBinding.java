/*
 * Connects a BlockingErrorDialog to its root view and single-button dialog by id. The one-argument
 * constructor looks inside the dialog itself, and unbind() clears both fields.
 */
package live.hatch.view.component;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.control.dialog.SingleButtonOverlayDialog;

public class BlockingErrorDialog_ViewBinding implements Unbinder {
  public BlockingErrorDialog target;

  public BlockingErrorDialog_ViewBinding(BlockingErrorDialog target) {
    this(target, target);
  }

  public BlockingErrorDialog_ViewBinding(BlockingErrorDialog target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredView(source, R.id.overlay_error_blocking_root, "field 'rootView'");
    // Fails at once if the id is missing or the view is not a SingleButtonOverlayDialog.
    target.dialogView = Utils.findRequiredViewAsType(source, R.id.overlay_error_blocking_dialog, "field 'dialogView'", SingleButtonOverlayDialog.class);
  }

  @Override
  public void unbind() {
    BlockingErrorDialog target = this.target;
    // Unbinding twice throws because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.dialogView = null;
  }
}
