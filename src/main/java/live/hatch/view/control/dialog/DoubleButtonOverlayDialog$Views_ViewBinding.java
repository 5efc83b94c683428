/*
 * Fills the three view fields of a DoubleButtonOverlayDialog.Views holder from a view tree, and
 * clears them again on unbind. Each binding instance supports one bind and one unbind.
 */
package live.hatch.view.control.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class DoubleButtonOverlayDialog$Views_ViewBinding implements Unbinder {
  public DoubleButtonOverlayDialog.Views target;

  public DoubleButtonOverlayDialog$Views_ViewBinding(DoubleButtonOverlayDialog.Views target,
      View source) {
    this.target = target;

    // Each id is required. If any id is absent from source, Butter Knife throws and names the
    // quoted field, so the layout must hold all three ids.
    target.rootView = Utils.findRequiredView(source, R.id.overlay_dialog_double_button_root, "field 'rootView'");
    target.text1View = Utils.findRequiredViewAsType(source, R.id.overlay_dialog_double_button_text_1, "field 'text1View'", TextView.class);
    target.text2View = Utils.findRequiredViewAsType(source, R.id.overlay_dialog_double_button_text_2, "field 'text2View'", TextView.class);
  }

  @Override
  public void unbind() {
    DoubleButtonOverlayDialog.Views target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.text1View = null;
    target.text2View = null;
  }
}
