/*
 * Looks up the default icon of a DefaultShareTarget after the parent binding has bound
 * progressView. unbind clears the icon and then delegates to the parent.
 */
package live.hatch.game.share;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import live.hatch.R;

public class DefaultShareTarget_ViewBinding extends ExternalShareTarget_ViewBinding {
  public DefaultShareTarget target;

  public DefaultShareTarget_ViewBinding(DefaultShareTarget target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout has no view with this id or if that view is not an ImageView.
    target.iconView = Utils.findRequiredViewAsType(source, R.id.sharing_external_item_app_default_icon, "field 'iconView'", ImageView.class);
  }

  @Override
  public void unbind() {
    DefaultShareTarget target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconView = null;

    super.unbind();
  }
}
