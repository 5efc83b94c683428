/*
 * Looks up the toggle's background, text and icon views in its inflated layout and assigns them to
 * the view's fields, then nulls them on unbind. Each lookup is required, so a layout missing any
 * of the three ids throws while binding. A second unbind throws IllegalStateException.
 */
package live.hatch.game.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.CroppedBackgroundView;

public class GameMenuToggleView_ViewBinding implements Unbinder {
  public GameMenuToggleView target;

  public GameMenuToggleView_ViewBinding (GameMenuToggleView target) {
    // The view itself is the source that its children are searched in.
    this(target, target);
  }

  public GameMenuToggleView_ViewBinding (GameMenuToggleView target, View source) {
    this.target = target;

    target.backgroundView = Utils.findRequiredViewAsType(source, R.id.button_toggle_in_game_background, "field 'backgroundView'", CroppedBackgroundView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.button_toggle_in_game_text, "field 'textView'", TextView.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.button_toggle_in_game_icon, "field 'iconView'", ImageView.class);
  }

  @Override public void unbind () {
    GameMenuToggleView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.backgroundView = null;
    target.textView = null;
    target.iconView = null;
  }
}
