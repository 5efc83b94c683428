/*
 * Extends the base native-ad binding by also finding the ad choices container by id for
 * GenericNativeAdView. unbind clears that field, throwing if already cleared, then lets the base
 * binding clear its own fields.
 */
package live.hatch.view.ad;

import android.view.View;
import android.view.ViewGroup;

import butterknife.internal.Utils;

import live.hatch.R;

public class GenericNativeAdView_ViewBinding extends NativeAdView_ViewBinding {
  public GenericNativeAdView target;

  public GenericNativeAdView_ViewBinding(GenericNativeAdView target) {
    this(target, target);
  }

  public GenericNativeAdView_ViewBinding(GenericNativeAdView target, View source) {
    super(target, source);
    this.target = target;

    target.adChoicesContainer = Utils.findRequiredViewAsType(source, R.id.ad_native_facebook_ad_choices_container, "field 'adChoicesContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    GenericNativeAdView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adChoicesContainer = null;

    // Runs only after the check above, so a second unbind throws before reaching the base binding.
    super.unbind();
  }
}
