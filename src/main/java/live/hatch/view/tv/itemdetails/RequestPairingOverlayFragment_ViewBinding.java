/*
 * Binds the overlay's pin code TextView and back view from the inflated content. Both are
 * required, so a missing one throws at bind time. unbind clears them and the target, and a second
 * call throws.
 */
package live.hatch.view.tv.itemdetails;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class RequestPairingOverlayFragment_ViewBinding implements Unbinder {
  public RequestPairingOverlayFragment target;

  public RequestPairingOverlayFragment_ViewBinding(RequestPairingOverlayFragment target, View source) {
    this.target = target;

    target.pinCodeView = Utils.findRequiredViewAsType(source, R.id.overlay_hatch_controller_pin_code, "field 'pinCodeView'", TextView.class);
    // back is kept as a plain View, which is all the overlay needs for focus and clicks.
    target.back = Utils.findRequiredView(source, R.id.overlay_hatch_controller_back, "field 'back'");
  }

  @Override
  public void unbind() {
    RequestPairingOverlayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pinCodeView = null;
    target.back = null;
  }
}
