/*
 * Connects a ConnectionWarningView to its background view and icon by id, searching inside the
 * view itself when given only the target. unbind() clears both fields.
 */
package live.hatch.view.component;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class ConnectionWarningView_ViewBinding implements Unbinder {
  public ConnectionWarningView target;

  public ConnectionWarningView_ViewBinding(ConnectionWarningView target) {
    this(target, target);
  }

  public ConnectionWarningView_ViewBinding(ConnectionWarningView target, View source) {
    this.target = target;

    target.backgroundView = Utils.findRequiredView(source, R.id.overlay_connection_slow_warning_background, "field 'backgroundView'");
    // The icon must be an ImageView, while the background can be any View.
    target.iconView = Utils.findRequiredViewAsType(source, R.id.overlay_connection_slow_warning_icon, "field 'iconView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ConnectionWarningView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Unbinding twice throws because the target is already cleared.
    this.target = null;

    target.backgroundView = null;
    target.iconView = null;
  }
}
