/*
 * Butter Knife binding that sets InviteNoticeFragment's next button and notice popup from the
 * inflated layout and clears both in unbind.
 */
package live.hatch.activity.ftu;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.control.WizardButton;
import live.hatch.view.control.dialog.SingleButtonOverlayDialog;

public class InviteNoticeFragment_ViewBinding implements Unbinder {
  public InviteNoticeFragment target;

  public InviteNoticeFragment_ViewBinding(InviteNoticeFragment target, View source) {
    this.target = target;

    // Both lookups throw if the id is missing or the view has the wrong class.
    target.disabledNextView = Utils.findRequiredViewAsType(source, R.id.activity_ftu_disabled_next, "field 'disabledNextView'", WizardButton.class);
    target.noticePopup = Utils.findRequiredViewAsType(source, R.id.page_ftu_invite_notice_popup, "field 'noticePopup'", SingleButtonOverlayDialog.class);
  }

  @Override
  public void unbind() {
    InviteNoticeFragment target = this.target;
    // Unbinding a second time throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.disabledNextView = null;
    target.noticePopup = null;
  }
}
