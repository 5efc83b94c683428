/*
 * Wires a SignInSeparatorViewHolder to its layout: the constructor finds the separator TextView in
 * the source view and stores it in headerView, and unbind clears that field and the target
 * reference.
 */
package live.hatch.view.signin;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class SignInSeparatorViewHolder_ViewBinding implements Unbinder {
  public SignInSeparatorViewHolder target;

  public SignInSeparatorViewHolder_ViewBinding(SignInSeparatorViewHolder target, View source) {
    this.target = target;

    target.headerView = Utils.findRequiredViewAsType(source, R.id.popup_sign_in_separator_text, "field 'headerView'", TextView.class);
  }

  @Override
  public void unbind() {
    SignInSeparatorViewHolder target = this.target;
    // A second unbind finds the target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerView = null;
  }
}
