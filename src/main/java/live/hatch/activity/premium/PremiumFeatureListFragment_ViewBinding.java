/*
 * Binds the list page's title and body views on top of the base binding, which binds rootView.
 * Both text views are optional: the title goes through findOptionalViewAsType, and the body goes
 * through findViewById followed by a type cast that passes null through. unbind clears this
 * level's fields before delegating to the base.
 */
package live.hatch.activity.premium;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import live.hatch.R;

public class PremiumFeatureListFragment_ViewBinding extends PremiumFeatureFragment_ViewBinding {
  public PremiumFeatureListFragment fragment;

  public PremiumFeatureListFragment_ViewBinding(PremiumFeatureListFragment fragment,
      View source) {
    // The base constructor runs first and assigns rootView from the same source.
    super(fragment, source);
    this.fragment = fragment;
    fragment.titleView = Utils.findOptionalViewAsType(source, R.id.page_premium_purchase_single_feature_title, "field 'titleView'", TextView.class);
    // A missing body view gives null, because casting null succeeds; only a view of the wrong type
    // fails.
    fragment.bodyTextView = Utils.castView(source.findViewById(R.id.page_premium_purchase_single_feature_bodytext), R.id.page_premium_purchase_single_feature_bodytext, "field 'bodyTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    PremiumFeatureListFragment fragment = this.fragment;
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.titleView = null;
    fragment.bodyTextView = null;

    // The base unbind runs last and throws on its own if the base reference is already cleared.
    super.unbind();
  }
}
