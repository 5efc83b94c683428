/*
 * Binds the privacy notice fragment's four view fields to views found by id under a given root,
 * and clears them again on unbind. ButterKnife's findRequiredView calls throw if an id is missing,
 * so a layout without one of these views fails at bind time rather than later. unbind may run only
 * once: a second call throws because target is already null.
 */
package live.hatch.view.gdpr;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class PrivacyPolicyNoticeWindowFragment_ViewBinding implements Unbinder {

  public PrivacyPolicyNoticeWindowFragment target;

  public PrivacyPolicyNoticeWindowFragment_ViewBinding(PrivacyPolicyNoticeWindowFragment target, View view) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(view, R.id.page_privacy_policy_notice_root, "field 'rootView'", ViewGroup.class);
    target.learnMoreTermsOfServiceView = Utils.findRequiredView(view, R.id.page_privacy_policy_notice_terms_learn_more, "field 'learnMoreTermsOfServiceView'");
    target.learnMorePrivacyPolicyView = Utils.findRequiredView(view, R.id.page_privacy_policy_notice_policy_learn_more, "field 'learnMorePrivacyPolicyView'");
    target.acceptView = Utils.findRequiredView(view, R.id.page_privacy_policy_notice_accept, "field 'acceptView'");
  }

  @Override
  public void unbind() {
    PrivacyPolicyNoticeWindowFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    // Target is cleared before the fields, so a repeated unbind hits the null check above and does
    // not touch the fragment again.
    this.target = null;

    target.rootView = null;
    target.learnMoreTermsOfServiceView = null;
    target.learnMorePrivacyPolicyView = null;
    target.acceptView = null;
  }
}
