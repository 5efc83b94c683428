/*
 * Fills the dialog's six bound view fields by looking up each id under a source view, and clears
 * them again in unbind. The one-argument constructor searches the dialog itself. Each lookup fails
 * with an error naming the field if the id is missing or, for the typed lookups, if the view has a
 * different class.
 */
package live.hatch.activity.ftu.overlay;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class ConfirmationDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call detects that it already ran and
   * throws.
   */
  public ConfirmationDialog target;

  public ConfirmationDialog_ViewBinding(ConfirmationDialog target) {
    this(target, target);
  }

  public ConfirmationDialog_ViewBinding(ConfirmationDialog target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.overlay_confirmation_title, "field 'titleView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.overlay_confirmation_description, "field 'descriptionView'", TextView.class);
    target.acceptView = Utils.findRequiredView(source, R.id.overlay_confirmation_yes, "field 'acceptView'");
    target.acceptTextView = Utils.findRequiredViewAsType(source, R.id.overlay_confirmation_yes_text, "field 'acceptTextView'", TextView.class);
    target.denyView = Utils.findRequiredView(source, R.id.overlay_confirmation_no, "field 'denyView'");
    target.denyTextView = Utils.findRequiredViewAsType(source, R.id.overlay_confirmation_no_text, "field 'denyTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ConfirmationDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // ConfirmationDialog's deferred focus request checks acceptView for null, which covers the
    // case where unbind has already cleared these fields.
    target.titleView = null;
    target.descriptionView = null;
    target.acceptView = null;
    target.acceptTextView = null;
    target.denyView = null;
    target.denyTextView = null;
  }
}
