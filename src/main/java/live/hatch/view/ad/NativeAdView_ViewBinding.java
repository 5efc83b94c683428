/*
 * Looks up each widget that NativeAdView expects, by resource id inside a source view, and stores
 * it in the target's public fields; unbind later sets those fields back to null. Most lookups go
 * through Utils.castView with the field name for error text. callToActionAreaView and loadingView
 * are stored as plain View with no cast. NativeAdView null-checks every one of these fields before
 * use, so a layout may leave any of them out.
 */
package live.hatch.view.ad;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class NativeAdView_ViewBinding implements Unbinder {
  public NativeAdView target;

  public NativeAdView_ViewBinding(NativeAdView target) {
    // The one-argument form searches the target's own view tree, since the target is itself the
    // View that holds the inflated layout.
    this(target, target);
  }

  public NativeAdView_ViewBinding(NativeAdView target, View source) {
    this.target = target;

    target.headlineView = Utils.findOptionalViewAsType(source, R.id.ad_native_headline, "field 'headlineView'", TextView.class);
    target.contentTextView = Utils.castView(source.findViewById(R.id.ad_native_content_text), R.id.ad_native_content_text, "field 'contentTextView'", TextView.class);
    target.logoView = Utils.castView(source.findViewById(R.id.ad_native_logo), R.id.ad_native_logo, "field 'logoView'", ImageView.class);
    target.backgroundView = Utils.castView(source.findViewById(R.id.ad_native_background), R.id.ad_native_background, "field 'backgroundView'", ImageView.class);
    target.callToActionAreaView = source.findViewById(R.id.ad_native_call_to_action_area);
    target.callToActionTextView = Utils.castView(source.findViewById(R.id.ad_native_call_to_action_text), R.id.ad_native_call_to_action_text, "field 'callToActionTextView'", TextView.class);
    target.callToActionDebugTextView = Utils.castView(source.findViewById(R.id.ad_native_call_to_action_debug), R.id.ad_native_call_to_action_debug, "field 'callToActionDebugTextView'", TextView.class);
    target.advertiserTextView = Utils.castView(source.findViewById(R.id.ad_native_advertiser), R.id.ad_native_advertiser, "field 'advertiserTextView'", TextView.class);
    target.overlayView = Utils.castView(source.findViewById(R.id.ad_native_overlay), R.id.ad_native_overlay, "field 'overlayView'", ImageView.class);
    target.loadingView = source.findViewById(R.id.ad_native_loading);
  }

  @Override
  public void unbind() {
    NativeAdView target = this.target;
    // unbind may run only once per binding; the first call clears target, so a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is cleared here, so the target keeps no references
    // to the views after unbinding.
    target.headlineView = null;
    target.contentTextView = null;
    target.logoView = null;
    target.backgroundView = null;
    target.callToActionAreaView = null;
    target.callToActionTextView = null;
    target.callToActionDebugTextView = null;
    target.advertiserTextView = null;
    target.overlayView = null;
    target.loadingView = null;
  }
}
