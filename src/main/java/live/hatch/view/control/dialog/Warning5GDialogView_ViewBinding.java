/*
 * Extends the parent view's binding to also fill and clear the 5G logo and title fields. The
 * parent binds its own fields first, inside super(target, source).
 */
package live.hatch.view.control.dialog;

import android.view.View;

import butterknife.internal.Utils;

import live.hatch.R;

public class Warning5GDialogView_ViewBinding extends DataUsageWarningDialogView_ViewBinding {
  /**
   * Held apart from the parent binding's reference, so this class checks and clears its own.
   */
  public Warning5GDialogView dialogTarget;

  public Warning5GDialogView_ViewBinding(Warning5GDialogView target) {
    this(target, target);
  }

  public Warning5GDialogView_ViewBinding(Warning5GDialogView target, View source) {
    super(target, source);

    this.dialogTarget = target;

    target.logo5gView = Utils.findRequiredView(source, R.id.dialog_5g_warning_5g_logo, "field 'logo5gView'");
    target.titleView = Utils.findRequiredView(source, R.id.dialog_5g_warning_title, "field 'titleView'");
  }

  @Override
  public void unbind() {
    // This class's fields are cleared before super.unbind clears the parent's. A repeated unbind
    // throws here, before super is reached.
    Warning5GDialogView target = this.dialogTarget;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.dialogTarget = null;

    target.logo5gView = null;
    target.titleView = null;

    super.unbind();
  }
}
