/*
 * Assigns the overlay's container view from the inflated layout and nulls it again on unbind. A
 * missing container makes the lookup throw.
 */
package live.hatch.activity.parentallock;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class DeactivateParentalLockOverlay_ViewBinding implements Unbinder {
  public DeactivateParentalLockOverlay overlay;

  public DeactivateParentalLockOverlay_ViewBinding(DeactivateParentalLockOverlay overlay,
      View source) {
    this.overlay = overlay;
    overlay.layoutContainer = Utils.findRequiredView(source, R.id.overlay_layout_container, "field 'layoutContainer'");
  }

  @Override
  public void unbind() {
    DeactivateParentalLockOverlay overlay = this.overlay;
    // Guards against unbinding twice.
    if (overlay == null) throw new IllegalStateException("Bindings already cleared.");
    this.overlay = null;

    overlay.layoutContainer = null;
  }
}
