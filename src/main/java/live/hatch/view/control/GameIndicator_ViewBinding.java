/*
 * Butter Knife binding that finds the icon by id and stores it in iconView; unbind clears it, and
 * a second unbind throws.
 */
package live.hatch.view.control;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class GameIndicator_ViewBinding implements Unbinder {
  public GameIndicator target;

  public GameIndicator_ViewBinding(GameIndicator target) {
    // The indicator itself is the root searched for the icon.
    this(target, target);
  }

  public GameIndicator_ViewBinding(GameIndicator target, View source) {
    this.target = target;

    target.iconView = Utils.findRequiredViewAsType(source, R.id.overlay_game_indicator_icon, "field 'iconView'", ImageView.class);
  }

  @Override
  public void unbind() {
    GameIndicator target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconView = null;
  }
}
