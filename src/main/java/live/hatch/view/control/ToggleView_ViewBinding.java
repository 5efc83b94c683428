/*
 * Assigns the label and toggle button fields of the toggle row by ID, checking both types, and
 * clears them on unbind. ButterKnife.bind selects this class by its name.
 */
package live.hatch.view.control;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class ToggleView_ViewBinding implements Unbinder {
  public ToggleView target;

  public ToggleView_ViewBinding(ToggleView target) {
    // The row itself is the root searched for both IDs.
    this(target, target);
  }

  public ToggleView_ViewBinding(ToggleView target, View source) {
    this.target = target;

    target.labelView = Utils.findRequiredViewAsType(source, R.id.editable_toggle_label, "field 'labelView'", TextView.class);
    // Fails if the view under this ID is not a ToggleButton.
    target.toggleButtonView = Utils.findRequiredViewAsType(source, R.id.editable_toggle_button, "field 'toggleButtonView'", ToggleButton.class);
  }

  @Override
  public void unbind() {
    ToggleView target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelView = null;
    target.toggleButtonView = null;
  }
}
