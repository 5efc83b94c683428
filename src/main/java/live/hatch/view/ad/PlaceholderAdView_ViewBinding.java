/*
 * Adds the sponsoredView lookup to the base binding. Its unbind clears that field and then calls
 * super.unbind to clear the shared fields, and a second call throws.
 */
package live.hatch.view.ad;

import android.view.View;

import live.hatch.R;

public class PlaceholderAdView_ViewBinding extends NativeAdView_ViewBinding {
  public PlaceholderAdView placeholderTarget;

  public PlaceholderAdView_ViewBinding(PlaceholderAdView target) {
    this(target, target);
  }

  public PlaceholderAdView_ViewBinding(PlaceholderAdView target, View source) {
    super(target, source);

    this.placeholderTarget = target;

    target.sponsoredView = source.findViewById(R.id.ad_native_sponsored);
  }

  @Override
  public void unbind() {
    PlaceholderAdView placeholderTarget = this.placeholderTarget;
    if (placeholderTarget == null) throw new IllegalStateException("Bindings already cleared.");
    this.placeholderTarget = null;

    placeholderTarget.sponsoredView = null;

    super.unbind();
  }
}
