/*
 * Assigns the base premium page's root view from the inflated layout and nulls it on unbind.
 * Unbinding a second time throws.
 */
package live.hatch.activity.premium;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class PremiumFeatureFragment_ViewBinding implements Unbinder {
  public PremiumFeatureFragment fragment;

  public PremiumFeatureFragment_ViewBinding(PremiumFeatureFragment fragment, View source) {
    this.fragment = fragment;
    fragment.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
  }

  @Override
  public void unbind() {
    PremiumFeatureFragment fragment = this.fragment;
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.rootView = null;
  }
}
