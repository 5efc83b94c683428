/*
 * Butter Knife binding that sets InviteNoticeGrantedFragment's continue view from the layout and
 * sets it back to null in unbind.
 */
package live.hatch.activity.ftu;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class InviteNoticeGrantedFragment_ViewBinding implements Unbinder {
  public InviteNoticeGrantedFragment target;

  public InviteNoticeGrantedFragment_ViewBinding(InviteNoticeGrantedFragment target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id.
    target.continueView = Utils.findRequiredView(source, R.id.page_ftu_invite_notice_granted_continue, "field 'continueView'");
  }

  @Override
  public void unbind() {
    InviteNoticeGrantedFragment target = this.target;
    // Unbinding a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.continueView = null;
  }
}
