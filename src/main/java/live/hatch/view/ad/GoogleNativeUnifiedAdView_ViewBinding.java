/*
 * Extends the base native-ad binding by also finding the UnifiedNativeAdView by id for
 * GoogleNativeUnifiedAdView, failing if it is absent. unbind clears that field, throwing if
 * already cleared, then hands off to the base binding.
 */
package live.hatch.view.ad;

import android.view.View;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import butterknife.internal.Utils;

import live.hatch.R;

public class GoogleNativeUnifiedAdView_ViewBinding extends NativeAdView_ViewBinding {
  public GoogleNativeUnifiedAdView target;

  public GoogleNativeUnifiedAdView_ViewBinding(GoogleNativeUnifiedAdView target) {
    // The view itself is the search root.
    this(target, target);
  }

  public GoogleNativeUnifiedAdView_ViewBinding(GoogleNativeUnifiedAdView target, View source) {
    super(target, source);
    this.target = target;

    target.adView = Utils.findRequiredViewAsType(source, R.id.ad_native_ad_google, "field 'adView'", UnifiedNativeAdView.class);
  }

  @Override
  public void unbind() {
    GoogleNativeUnifiedAdView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adView = null;

    super.unbind();
  }
}
