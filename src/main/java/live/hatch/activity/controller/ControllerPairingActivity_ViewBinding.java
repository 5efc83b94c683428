/*
 * Binds the instructions activity's view fields by id, either from its window's decor view or from
 * a given root, and nulls them again on unbind. A missing view or a wrong type makes the
 * constructor fail. The two logo views are gathered into one list, which lets the activity loop
 * over them with a shared listener.
 */
package live.hatch.activity.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class ControllerPairingActivity_ViewBinding implements Unbinder {
  public ControllerPairingActivity target;

  public ControllerPairingActivity_ViewBinding(ControllerPairingActivity target) {
    // This form searches the whole window, so setContentView must already have run when bindViews
    // is called.
    this(target, target.getWindow().getDecorView());
  }

  public ControllerPairingActivity_ViewBinding(ControllerPairingActivity target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ViewGroup.class);
    target.navigationUp = Utils.findRequiredView(source, R.id.navigation_up, "field 'navigationUp'");
    target.description = Utils.findRequiredViewAsType(source, R.id.controller_pairing_description, "field 'description'", TextView.class);
    target.iSeeTheCodeButton = Utils.findRequiredView(source, R.id.controller_pairing_i_see, "field 'iSeeTheCodeButton'");
    // Both lookups are required and throw if the view is missing, so the filtered list always
    // holds two views.
    target.openDeviceGroupViews = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.controller_pairing_tv_logo, "field 'openDeviceGroupViews'"),
        Utils.findRequiredView(source, R.id.controller_pairing_logo, "field 'openDeviceGroupViews'"));
  }

  @Override
  public void unbind() {
    ControllerPairingActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.navigationUp = null;
    target.description = null;
    target.iSeeTheCodeButton = null;
    target.openDeviceGroupViews = null;
  }
}
