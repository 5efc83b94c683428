/*
 * Looks up the PIN activity's root, up button, PIN field and number input view by id, either from
 * the window's decor view or from a given root, and nulls them on unbind. A missing view or a
 * wrong type makes the constructor fail, and unbind may run only once.
 */
package live.hatch.activity.controller;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedEditText;
import live.hatch.view.component.NumberInputView;

public class ControllerPairingPinActivity_ViewBinding implements Unbinder {
  public ControllerPairingPinActivity target;

  public ControllerPairingPinActivity_ViewBinding(ControllerPairingPinActivity target) {
    // Searching the decor view requires the activity's content view to be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  public ControllerPairingPinActivity_ViewBinding(ControllerPairingPinActivity target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ViewGroup.class);
    target.navigationUp = Utils.findRequiredView(source, R.id.navigation_up, "field 'navigationUp'");
    // The lookup is checked against the custom view class, so the layout must use ExtendedEditText
    // for this id, and NumberInputView for the next one.
    target.pin = Utils.findRequiredViewAsType(source, R.id.controller_pairing_pin, "field 'pin'", ExtendedEditText.class);
    target.numberInputView = Utils.findRequiredViewAsType(source, R.id.controller_pairing_number_input_view, "field 'numberInputView'", NumberInputView.class);
  }

  @Override
  public void unbind() {
    ControllerPairingPinActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.navigationUp = null;
    target.pin = null;
    target.numberInputView = null;
  }
}
