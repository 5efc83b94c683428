/*
 * Sets the overlay's button field by looking up its id under the source view, failing with an
 * error naming the field if the id is missing. unbind sets the field to null and throws if it is
 * called again.
 */
package live.hatch.activity.ftu.overlay;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class InvalidPhoneOverlay_ViewBinding implements Unbinder {
  public InvalidPhoneOverlay target;

  public InvalidPhoneOverlay_ViewBinding(InvalidPhoneOverlay target, View source) {
    this.target = target;

    target.editPhoneView = Utils.findRequiredView(source, R.id.overlay_invalid_phone_edit_phone, "field 'editPhoneView'");
  }

  @Override
  public void unbind() {
    InvalidPhoneOverlay target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editPhoneView = null;
  }
}
