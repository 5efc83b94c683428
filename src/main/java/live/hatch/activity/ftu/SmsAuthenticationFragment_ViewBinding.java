/*
 * Assigns each view field of SmsAuthenticationFragment from the inflated layout and clears them
 * again on unbind. Fields looked up with Utils.findRequiredView or findRequiredViewAsType fail
 * when the id is absent; the others use plain findViewById, optionally checked for type by
 * Utils.castView, and are left null when missing. The constructor runs once per inflated view, and
 * unbind may be called only once per instance.
 */
package live.hatch.activity.ftu;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedEditText;
import live.hatch.view.component.ExtendedTextView;
import live.hatch.view.component.NumberInputView;
import live.hatch.view.profile.EditedSmsCodeView;

public class SmsAuthenticationFragment_ViewBinding implements Unbinder {
  public SmsAuthenticationFragment target;

  public SmsAuthenticationFragment_ViewBinding(SmsAuthenticationFragment target, View source) {
    this.target = target;

    // Required lookup: a missing id fails here, naming the field in the message.
    target.rootView = Utils.findRequiredView(source, R.id.page_ftu_phone_sms_root, "field 'rootView'");
    // Optional lookup: null when the layout has no such id, which the fragment checks before use.
    target.backView = source.findViewById(R.id.page_ftu_sms_back);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.page_ftu_phone_sms_description, "field 'descriptionView'", ExtendedTextView.class);
    target.editNumberView = source.findViewById(R.id.page_ftu_phone_sms_edit_number);
    // Optional lookup with a type check: null stays null, a view of the wrong type fails.
    target.validatingCodeView = Utils.castView(source.findViewById(R.id.page_ftu_phone_sms_validating_code), R.id.page_ftu_phone_sms_validating_code, "field 'validatingCodeView'", TextView.class);
    target.codeEntryTvView = Utils.castView(source.findViewById(R.id.page_ftu_phone_sms_code_entry_tv), R.id.page_ftu_phone_sms_code_entry_tv, "field 'codeEntryTvView'", EditedSmsCodeView.class);
    target.codeEntryView = Utils.castView(source.findViewById(R.id.page_ftu_phone_sms_code_entry), R.id.page_ftu_phone_sms_code_entry, "field 'codeEntryView'", ExtendedEditText.class);
    target.deleteView = source.findViewById(R.id.page_ftu_phone_sms_delete);
    target.resendView = Utils.findRequiredView(source, R.id.activity_ftu_phone_sms_resend, "field 'resendView'");
    target.formCompletedView = Utils.findRequiredView(source, R.id.form_completed, "field 'formCompletedView'");
    target.progressBar = Utils.castView(source.findViewById(R.id.page_ftu_phone_sms_progress), R.id.page_ftu_phone_sms_progress, "field 'progressBar'", ProgressBar.class);
    target.codeInputView = Utils.findRequiredViewAsType(source, R.id.page_ftu_phone_sms_input, "field 'codeInputView'", NumberInputView.class);
    target.keypadCentralView = Utils.findRequiredView(source, R.id.input_number_5, "field 'keypadCentralView'");
    target.titleView = Utils.findRequiredViewAsType(source, R.id.page_ftu_phone_sms_title, "field 'titleView'", TextView.class);
    target.iconView = Utils.castView(source.findViewById(R.id.page_ftu_phone_sms_icon), R.id.page_ftu_phone_sms_icon, "field 'iconView'", ImageView.class);
    target.editPhoneView = Utils.castView(source.findViewById(R.id.activity_ftu_phone_sms_edit_phone), R.id.activity_ftu_phone_sms_edit_phone, "field 'editPhoneView'", TextView.class);
  }

  @Override
  public void unbind() {
    SmsAuthenticationFragment target = this.target;
    // A second unbind call throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets callbacks that run later, such as the layout callback in
    // setupViews, detect that views are gone.
    target.rootView = null;
    target.backView = null;
    target.descriptionView = null;
    target.editNumberView = null;
    target.validatingCodeView = null;
    target.codeEntryTvView = null;
    target.codeEntryView = null;
    target.deleteView = null;
    target.resendView = null;
    target.formCompletedView = null;
    target.progressBar = null;
    target.codeInputView = null;
    target.keypadCentralView = null;
    target.titleView = null;
    target.iconView = null;
    target.editPhoneView = null;
  }
}
