/*
 * Looks up the continue view from an inflated layout by ID and assigns it to the overlay's field,
 * then clears that field on unbind.
 */
package live.hatch.activity.ftu.overlay;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class PremiumUnavailableOverlay_ViewBinding implements Unbinder {

  public PremiumUnavailableOverlay target;

  public PremiumUnavailableOverlay_ViewBinding(PremiumUnavailableOverlay target, View view) {
    this.target = target;

    target.continueView =
        Utils.findRequiredView(view, R.id.overlay_premium_unavailable_continue, "field 'continueView'");
  }

  @Override
  public void unbind() {
    PremiumUnavailableOverlay target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is cleared before the field, so a second unbind call fails the check above and
    // throws.
    this.target = null;

    target.continueView = null;
  }
}
