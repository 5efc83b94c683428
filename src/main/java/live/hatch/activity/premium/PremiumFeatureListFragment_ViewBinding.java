package live.hatch.activity.premium;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import live.hatch.R;

/**
 * Extends the base binding, so rootView is bound by the super constructor and cleared by
 * super.unbind().
 */
public class PremiumFeatureListFragment_ViewBinding extends PremiumFeatureFragment_ViewBinding {
  /**
   * Kept apart from the base field so each level clears its own reference.
   */
  public PremiumFeatureListFragment fragment2;

  public PremiumFeatureListFragment_ViewBinding(PremiumFeatureListFragment fragment2,
      View source) {
    // Binds rootView before the list page's own views.
    super(fragment2, source);
    this.fragment2 = fragment2;
    fragment2.titleView = Utils.findOptionalViewAsType(source, R.id.page_premium_purchase_single_feature_title, "field 'titleView'", TextView.class);
    fragment2.bodyTextView = Utils.castView(source.findViewById(R.id.page_premium_purchase_single_feature_bodytext), R.id.page_premium_purchase_single_feature_bodytext, "field 'bodyTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    PremiumFeatureListFragment fragment2 = this.fragment2;
    if (fragment2 == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment2 = null;

    fragment2.titleView = null;
    fragment2.bodyTextView = null;

    // Runs after the subclass fields are cleared. It throws if the base binding was already
    // cleared.
    super.unbind();
  }
}
