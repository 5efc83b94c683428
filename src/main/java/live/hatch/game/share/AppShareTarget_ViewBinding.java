/*
 * Binds and releases the app icon of an AppShareTarget. super(target, source) binds progressView
 * first. unbind clears this class's field before letting the parent clear its own.
 */
package live.hatch.game.share;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import live.hatch.R;

public class AppShareTarget_ViewBinding extends ExternalShareTarget_ViewBinding {
  public AppShareTarget target;

  public AppShareTarget_ViewBinding(AppShareTarget target, View source) {
    super(target, source);

    this.target = target;

    target.iconView = Utils.findRequiredViewAsType(source, R.id.sharing_external_item_app_icon, "field 'iconView'", ImageView.class);
  }

  @Override
  public void unbind() {
    AppShareTarget target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconView = null;

    super.unbind();
  }
}
