/*
 * Sets the overlay's continue field by looking up its id under the source view, failing with an
 * error naming the field if the id is missing. unbind sets the field to null and throws if it is
 * called again.
 */
package live.hatch.activity.ftu.overlay;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class InvalidNameOverlay_ViewBinding implements Unbinder {
  public InvalidNameOverlay target;

  public InvalidNameOverlay_ViewBinding(InvalidNameOverlay target, View source) {
    this.target = target;

    target.continueView = Utils.findRequiredView(source, R.id.overlay_invalid_name_continue, "field 'continueView'");
  }

  @Override
  public void unbind() {
    InvalidNameOverlay target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.continueView = null;
  }
}
