/*
 * Looks up the overlay's two clickable views by id under the given source view and stores them on
 * the overlay. unbind sets both to null and throws IllegalStateException if it is called a second
 * time.
 */
package live.hatch.activity.ftu.overlay;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class IncorrectCodeOverlay_ViewBinding implements Unbinder {
  public IncorrectCodeOverlay target;

  public IncorrectCodeOverlay_ViewBinding(IncorrectCodeOverlay target, View source) {
    this.target = target;

    target.reenterCodeView = Utils.findRequiredView(source, R.id.overlay_incorrect_code_reenter_code, "field 'reenterCodeView'");
    target.sendNewCodeView = Utils.findRequiredView(source, R.id.overlay_incorrect_code_send_new_code, "field 'sendNewCodeView'");
  }

  @Override
  public void unbind() {
    IncorrectCodeOverlay target = this.target;
    // A null target means unbind already ran, so it doubles as the cleared flag.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reenterCodeView = null;
    target.sendNewCodeView = null;
  }
}
