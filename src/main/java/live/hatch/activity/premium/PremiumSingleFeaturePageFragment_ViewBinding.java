/*
 * Binds the title and body views of the single-feature page on top of the parent binding's fields,
 * and unbind clears the two fields here before the parent unbinds its own.
 */
package live.hatch.activity.premium;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import live.hatch.R;

public class PremiumSingleFeaturePageFragment_ViewBinding extends PremiumFeatureFragment_ViewBinding {
  public PremiumSingleFeaturePageFragment target;

  public PremiumSingleFeaturePageFragment_ViewBinding(PremiumSingleFeaturePageFragment target,
      View source) {
    // The parent binding runs first, so the parent's fields are bound before these two.
    super(target, source);

    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.page_premium_purchase_single_feature_title, "field 'titleView'", TextView.class);
    target.bodyTextView = Utils.findRequiredViewAsType(source, R.id.page_premium_purchase_single_feature_bodytext, "field 'bodyTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    PremiumSingleFeaturePageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws here before the parent binding is touched.
    this.target = null;

    target.titleView = null;
    target.bodyTextView = null;

    super.unbind();
  }
}
