/*
 * Extends the base binder to also bind the name text. Binding runs base first, then the name;
 * unbinding clears the name, then lets the base clear the rest.
 */
package live.hatch.view.component;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import live.hatch.R;

public class DoubleLabelToggleWithNameView_ViewBinding extends DoubleLabelToggleView_ViewBinding {

  public DoubleLabelToggleWithNameView target;

  public DoubleLabelToggleWithNameView_ViewBinding(DoubleLabelToggleWithNameView target) {
    this(target, target);
  }

  public DoubleLabelToggleWithNameView_ViewBinding(
      DoubleLabelToggleWithNameView target, View source) {
    // Binds the three base children first, so the layout must contain those ids too.
    super(target, source);

    // This subclass keeps its own target field apart from the base one, so each unbind step clears
    // its own reference.
    this.target = target;

    target.nameView =
        Utils.findRequiredViewAsType(
            source,
            R.id.double_label_toggle_with_name_name,
            "field 'nameView'",
            TextView.class);
  }

  @Override
  public void unbind() {
    DoubleLabelToggleWithNameView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.nameView = null;

    // Called last; the base class then clears its own fields and target.
    super.unbind();
  }
}
