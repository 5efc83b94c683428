/*
 * Binds ActivateKidsModeView's two view fields by resource id and clears them again on unbind; the
 * single-argument constructor uses the view itself as the lookup root.
 */
package live.hatch.view.kids;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class ActivateKidsModeView_ViewBinding implements Unbinder {
  public ActivateKidsModeView target;

  public ActivateKidsModeView_ViewBinding(ActivateKidsModeView target) {
    this(target, target);
  }

  public ActivateKidsModeView_ViewBinding(ActivateKidsModeView target, View source) {
    this.target = target;

    target.backgroundView = Utils.findRequiredViewAsType(source, R.id.activate_kids_background, "field 'backgroundView'", ImageView.class);
    target.actionView = Utils.findRequiredViewAsType(source, R.id.activate_kids_action, "field 'actionView'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivateKidsModeView target = this.target;
    // A second unbind throws instead of passing silently, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backgroundView = null;
    target.actionView = null;
  }
}
