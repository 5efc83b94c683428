/*
 * Fills InfoPopupDialogFragment's two view fields by id from the inflated layout, and clears them
 * again on unbind.
 */
package live.hatch.view.component;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.control.dialog.SingleButtonOverlayDialog;

public class InfoPopupDialogFragment_ViewBinding implements Unbinder {
  public InfoPopupDialogFragment target;

  public InfoPopupDialogFragment_ViewBinding(InfoPopupDialogFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // change fails at bind time.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.overlay_information_popup_root, "field 'rootView'", ViewGroup.class);
    target.dialogView = Utils.findRequiredViewAsType(source, R.id.overlay_information_popup_dialog, "field 'dialogView'", SingleButtonOverlayDialog.class);
  }

  @Override
  public void unbind() {
    InfoPopupDialogFragment target = this.target;
    // A second unbind throws, because the target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.dialogView = null;
  }
}
