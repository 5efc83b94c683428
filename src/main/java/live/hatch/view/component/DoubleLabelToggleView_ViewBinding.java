/*
 * Binds the view's three children by id from a source view into the target's fields, and clears
 * them again on unbind. A binder can be unbound only once; a second call throws.
 */
package live.hatch.view.component;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class DoubleLabelToggleView_ViewBinding implements Unbinder {

  public DoubleLabelToggleView target;

  public DoubleLabelToggleView_ViewBinding(DoubleLabelToggleView target) {
    // The view itself is the source in which the ids are looked up.
    this(target, target);
  }

  public DoubleLabelToggleView_ViewBinding(DoubleLabelToggleView target, View source) {
    this.target = target;

    // The lookup fails if the id is missing or the view has another type, so the layout must
    // contain all three ids.
    target.label1View =
        Utils.findRequiredViewAsType(
            source, R.id.double_label_toggle_label_1, "field 'label1View'", TextView.class);
    target.toggleView =
        Utils.findRequiredViewAsType(
            source, R.id.double_label_toggle_toggle, "field 'toggleView'", ToggleButton.class);
    target.label2View =
        Utils.findRequiredViewAsType(
            source, R.id.double_label_toggle_label_2, "field 'label2View'", TextView.class);
  }

  @Override
  public void unbind() {
    DoubleLabelToggleView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared first so any later unbind call hits the exception above.
    this.target = null;

    target.label1View = null;
    target.toggleView = null;
    target.label2View = null;
  }
}
