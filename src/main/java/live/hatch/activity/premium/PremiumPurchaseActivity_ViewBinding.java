/*
 * Binds this activity's fields to views found under a source view, defaulting to the window's
 * decor view, and nulls those fields again on unbind. The page indicator and close view are looked
 * up without a required check, so either may be null when the layout lacks it; every other field
 * must exist or binding fails.
 */
package live.hatch.activity.premium;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.PagerIndicator;

public class PremiumPurchaseActivity_ViewBinding implements Unbinder {
  public PremiumPurchaseActivity target;

  public PremiumPurchaseActivity_ViewBinding(PremiumPurchaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PremiumPurchaseActivity_ViewBinding(PremiumPurchaseActivity target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
    target.pagerView = Utils.findRequiredViewAsType(source, R.id.activity_premium_purchase_pager, "field 'pagerView'", ViewPager.class);
    target.contentSpaceView = Utils.findRequiredView(source, R.id.activity_premium_purchase_content_space, "field 'contentSpaceView'");
    target.backView = Utils.findRequiredView(source, R.id.activity_premium_purchase_back, "field 'backView'");
    // Cast without a required check, so a missing indicator leaves the field null.
    target.pagerIndicator = Utils.castView(source.findViewById(R.id.activity_premium_purchase_page_indicator), R.id.activity_premium_purchase_page_indicator, "field 'pagerIndicator'", PagerIndicator.class);
    target.startTrialView = Utils.findRequiredView(source, R.id.activity_premium_purchase_start_trial, "field 'startTrialView'");
    target.startTrialViewText = Utils.findRequiredViewAsType(source, R.id.activity_premium_purchase_start_trial_text, "field 'startTrialViewText'", TextView.class);
    target.nextView = Utils.findRequiredView(source, R.id.activity_premium_purchase_next, "field 'nextView'");
    // Plain lookup; a layout without a close view leaves the field null.
    target.closeView = source.findViewById(R.id.activity_premium_purchase_close);
  }

  @Override
  public void unbind() {
    PremiumPurchaseActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.pagerView = null;
    target.contentSpaceView = null;
    target.backView = null;
    target.pagerIndicator = null;
    target.startTrialView = null;
    target.startTrialViewText = null;
    target.nextView = null;
    target.closeView = null;
  }
}
