/*
 * Binds the accept and deny text views of a ConfirmView by id and clears them on unbind.
 */
package live.hatch.view.control;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedTextView;

public class ConfirmView_ViewBinding implements Unbinder {
  public ConfirmView target;

  public ConfirmView_ViewBinding(ConfirmView target) {
    // Looks the ids up under the view itself.
    this(target, target);
  }

  public ConfirmView_ViewBinding(ConfirmView target, View source) {
    this.target = target;

    // Both views must exist as ExtendedTextView, or ButterKnife throws.
    target.acceptView = Utils.findRequiredViewAsType(source, R.id.confirm_accept, "field 'acceptView'", ExtendedTextView.class);
    target.denyView = Utils.findRequiredViewAsType(source, R.id.confirm_deny, "field 'denyView'", ExtendedTextView.class);
  }

  @Override
  public void unbind() {
    ConfirmView target = this.target;
    // Fails on a second call because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.acceptView = null;
    target.denyView = null;
  }
}
