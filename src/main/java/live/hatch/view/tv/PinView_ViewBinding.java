/*
 * Binds the PinView's pin container, pin label and signal image from a source view. All three are
 * required, and a missing one throws at bind time. unbind clears the fields and the target, so
 * calling it twice throws.
 */
package live.hatch.view.tv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class PinView_ViewBinding implements Unbinder {
  public PinView target;

  public PinView_ViewBinding(PinView target) {
    // PinView inflates its layout into itself, so the view is its own source.
    this(target, target);
  }

  public PinView_ViewBinding(PinView target, View source) {
    this.target = target;

    // Typed as a plain View, so no cast check is made for the container.
    target.pinContainerView = Utils.findRequiredView(source, R.id.recommendations_tv_pin_container, "field 'pinContainerView'");
    target.pinTextView = Utils.findRequiredViewAsType(source, R.id.recommendations_tv_pin_label, "field 'pinTextView'", TextView.class);
    target.signalImageView = Utils.findRequiredViewAsType(source, R.id.recommendations_tv_pin_signal, "field 'signalImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    PinView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pinContainerView = null;
    target.pinTextView = null;
    target.signalImageView = null;
  }
}
