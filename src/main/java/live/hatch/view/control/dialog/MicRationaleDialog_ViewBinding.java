/*
 * Fills and clears MicRationaleDialog's rootView and dialogView from a view tree. Both lookups are
 * required and type-checked, so a missing or wrongly typed view throws at bind time.
 */
package live.hatch.view.control.dialog;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class MicRationaleDialog_ViewBinding implements Unbinder {
  public MicRationaleDialog target;

  public MicRationaleDialog_ViewBinding(MicRationaleDialog target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.overlay_rationale_mic_root, "field 'rootView'", ViewGroup.class);
    target.dialogView = Utils.findRequiredViewAsType(source, R.id.overlay_rationale_mic_dialog, "field 'dialogView'", SingleButtonOverlayDialog.class);
  }

  @Override
  public void unbind() {
    MicRationaleDialog target = this.target;
    // Nulling target first makes any later unbind throw instead of repeating the writes.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.dialogView = null;
  }
}
