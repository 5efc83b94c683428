/*
 * Butter Knife binding that sets InviteRequestedFragment's next view from the layout and clears it
 * in unbind.
 */
package live.hatch.activity.ftu;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class InviteRequestedFragment_ViewBinding implements Unbinder {
  public InviteRequestedFragment target;

  public InviteRequestedFragment_ViewBinding(InviteRequestedFragment target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id.
    target.nextView = Utils.findRequiredView(source, R.id.activity_ftu_next, "field 'nextView'");
  }

  @Override
  public void unbind() {
    InviteRequestedFragment target = this.target;
    // Unbinding a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nextView = null;
  }
}
