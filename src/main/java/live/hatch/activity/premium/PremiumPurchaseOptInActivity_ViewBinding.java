/*
 * Binds each of the six opt-in views under a source view, defaulting to the window's decor view,
 * and nulls them all on unbind. Every lookup is required, so a layout missing any of these ids
 * fails at bind time instead of leaving a null field.
 */
package live.hatch.activity.premium;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class PremiumPurchaseOptInActivity_ViewBinding implements Unbinder {
  public PremiumPurchaseOptInActivity target;

  public PremiumPurchaseOptInActivity_ViewBinding(PremiumPurchaseOptInActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PremiumPurchaseOptInActivity_ViewBinding(PremiumPurchaseOptInActivity target,
      View source) {
    this.target = target;

    target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
    target.backView = Utils.findRequiredView(source, R.id.activity_premium_purchase_opt_in_back, "field 'backView'");
    target.startSubscriptionView = Utils.findRequiredView(source, R.id.activity_premium_purchase_opt_in_start_trial, "field 'startSubscriptionView'");
    target.skipView = Utils.findRequiredView(source, R.id.activity_premium_purchase_opt_in_close, "field 'skipView'");
    target.bodyTopTextView = Utils.findRequiredViewAsType(source, R.id.page_premium_purchase_opt_in_bodytext_top, "field 'bodyTopTextView'", TextView.class);
    target.bodyBottomTextView = Utils.findRequiredViewAsType(source, R.id.page_premium_purchase_opt_in_bodytext_bottom, "field 'bodyBottomTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    PremiumPurchaseOptInActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.backView = null;
    target.startSubscriptionView = null;
    target.skipView = null;
    target.bodyTopTextView = null;
    target.bodyBottomTextView = null;
  }
}
