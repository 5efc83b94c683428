/*
 * Assigns the two view fields of SmsNoticeFragment from the inflated layout and nulls them on
 * unbind. Both lookups are required, so a layout missing either id fails in the constructor.
 * unbind may run only once; a second call throws.
 */
package live.hatch.activity.ftu;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.control.WizardButton;
import live.hatch.view.control.dialog.SingleButtonOverlayDialog;

public class SmsNoticeFragment_ViewBinding implements Unbinder {
  public SmsNoticeFragment target;

  public SmsNoticeFragment_ViewBinding(SmsNoticeFragment target, View source) {
    this.target = target;

    target.disabledNextView = Utils.findRequiredViewAsType(source, R.id.activity_ftu_disabled_next, "field 'disabledNextView'", WizardButton.class);
    target.noticePopup = Utils.findRequiredViewAsType(source, R.id.page_ftu_sms_notice_popup, "field 'noticePopup'", SingleButtonOverlayDialog.class);
  }

  @Override
  public void unbind() {
    SmsNoticeFragment target = this.target;
    // target is cleared on the first call, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.disabledNextView = null;
    target.noticePopup = null;
  }
}
