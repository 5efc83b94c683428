/*
 * Fills and clears the button view and the button text view of a SingleButtonOverlayDialog.Views
 * holder. SingleButtonOverlayDialog passes its buttons container as the source, so both ids must
 * sit inside that container.
 */
package live.hatch.view.control.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class SingleButtonOverlayDialog$Views_ViewBinding implements Unbinder {
  public SingleButtonOverlayDialog.Views target;

  public SingleButtonOverlayDialog$Views_ViewBinding(SingleButtonOverlayDialog.Views target,
      View source) {
    this.target = target;

    // The button is bound as a plain View, so any view type can act as the clickable button. Only
    // the text view must be a TextView.
    target.singleButtonView = Utils.findRequiredView(source, R.id.overlay_dialog_single_button, "field 'singleButtonView'");
    target.singleButtonTextView = Utils.findRequiredViewAsType(source, R.id.overlay_dialog_single_button_text, "field 'singleButtonTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SingleButtonOverlayDialog.Views target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.singleButtonView = null;
    target.singleButtonTextView = null;
  }
}
