/*
 * Assigns DoubleButtonDialog's five view fields from the inflated source view and clears them on
 * unbind.
 */
package live.hatch.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedTextView;

public class DoubleButtonDialog_ViewBinding implements Unbinder {
  public DoubleButtonDialog target;

  /**
   * There is no target-only constructor, so the caller must pass the inflated root view to search.
   */
  public DoubleButtonDialog_ViewBinding(DoubleButtonDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is missing or the view has
    // another type, so a layout lacking any of these ids cannot be bound.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.dialog_double_button_icon, "field 'imageView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.dialog_double_button_title, "field 'titleView'", ExtendedTextView.class);
    target.messageView = Utils.findRequiredViewAsType(source, R.id.dialog_double_button_message, "field 'messageView'", ExtendedTextView.class);
    target.secondaryView = Utils.findRequiredViewAsType(source, R.id.dialog_double_button_secondary, "field 'secondaryView'", ExtendedTextView.class);
    target.primaryView = Utils.findRequiredViewAsType(source, R.id.dialog_double_button_primary, "field 'primaryView'", ExtendedTextView.class);
  }

  @Override
  public void unbind() {
    DoubleButtonDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw at the check above.
    this.target = null;

    target.imageView = null;
    target.titleView = null;
    target.messageView = null;
    target.secondaryView = null;
    target.primaryView = null;
  }
}
