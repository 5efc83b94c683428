/*
 * Binds the agreement overlay's master check box, five label text views, continue button and list
 * of five individual check boxes by looking up ids under a source view. Typed lookups fail with an
 * error naming the field when an id is missing or the view has a different class. unbind sets
 * every field to null, the list included, and a second call throws IllegalStateException because
 * target is already cleared.
 */
package live.hatch.activity.ftu.overlay;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

/**
 * Silences lint warnings about the resource-type checks on the id constants used below.
 */
@SuppressWarnings("ResourceType")
public class KoreanUserAgreementOverlayDialog_ViewBinding implements Unbinder {
  public KoreanUserAgreementOverlayDialog target;

  public KoreanUserAgreementOverlayDialog_ViewBinding(KoreanUserAgreementOverlayDialog target,
      View source) {
    this.target = target;

    target.allView = Utils.findRequiredViewAsType(source, R.id.korean_user_agreement_all, "field 'allView'", CheckBox.class);
    target.personalTextView = Utils.findRequiredViewAsType(source, R.id.korean_user_agreement_personal_label, "field 'personalTextView'", TextView.class);
    target.transferTextView = Utils.findRequiredViewAsType(source, R.id.korean_user_agreement_transfer_label, "field 'transferTextView'", TextView.class);
    target.abroadTextView = Utils.findRequiredViewAsType(source, R.id.korean_user_agreement_abroad_label, "field 'abroadTextView'", TextView.class);
    target.adsTextView = Utils.findRequiredViewAsType(source, R.id.korean_user_agreement_ads_label, "field 'adsTextView'", TextView.class);
    target.termsTextView = Utils.findRequiredViewAsType(source, R.id.korean_user_agreement_terms_label, "field 'termsTextView'", TextView.class);
    target.continueView = Utils.findRequiredView(source, R.id.korean_user_agreement_continue, "field 'continueView'");
    // The boxes are collected in the order personal, transfer, abroad, ads, terms. Each lookup is
    // required and throws when its view is missing, so the null filtering never drops an entry and
    // the list always holds five boxes.
    target.checkBoxes = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.korean_user_agreement_personal, "field 'checkBoxes'", CheckBox.class), Utils.findRequiredViewAsType(source, R.id.korean_user_agreement_transfer, "field 'checkBoxes'", CheckBox.class), Utils.findRequiredViewAsType(source, R.id.korean_user_agreement_abroad, "field 'checkBoxes'", CheckBox.class), Utils.findRequiredViewAsType(source, R.id.korean_user_agreement_ads, "field 'checkBoxes'", CheckBox.class), Utils.findRequiredViewAsType(source, R.id.korean_user_agreement_terms, "field 'checkBoxes'", CheckBox.class));
  }

  @Override
  public void unbind() {
    // A null target means unbind already ran, so it serves as the flag for the
    // IllegalStateException.
    KoreanUserAgreementOverlayDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allView = null;
    target.personalTextView = null;
    target.transferTextView = null;
    target.abroadTextView = null;
    target.adsTextView = null;
    target.termsTextView = null;
    target.continueView = null;
    target.checkBoxes = null;
  }
}
