/*
 * Fills `GamepadButtons`' button fields by looking up their ids in a source view, and clears them
 * again in `unbind`. The one-argument constructor uses the target as its own source, matching
 * `ButterKnife.bind(this, this)` in the view.
 */
package live.hatch.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import live.hatch.R;
import live.hatch.view.RadialButton;

public class GamepadButtons_ViewBinding implements Unbinder {
  public GamepadButtons target;

  public GamepadButtons_ViewBinding(GamepadButtons target) {
    this(target, target);
  }

  public GamepadButtons_ViewBinding(GamepadButtons target, View source) {
    this.target = target;

    // The find methods throw if an id is missing from the source, or if the view is not of the
    // requested type, so an incomplete layout fails while binding rather than at first use.
    target.tvBackButton = Utils.findRequiredView(source, R.id.tv_game_back_button, "field 'tvBackButton'");
    target.gameAButton = Utils.findRequiredViewAsType(source, R.id.tv_game_a_button, "field 'gameAButton'", FloatingActionButton.class);
    target.gameBButton = Utils.findRequiredViewAsType(source, R.id.tv_game_b_button, "field 'gameBButton'", FloatingActionButton.class);
    target.gameXButton = Utils.findRequiredViewAsType(source, R.id.tv_game_x_button, "field 'gameXButton'", FloatingActionButton.class);
    target.gameYButton = Utils.findRequiredViewAsType(source, R.id.tv_game_y_button, "field 'gameYButton'", FloatingActionButton.class);
    target.tvOKButton = Utils.findRequiredViewAsType(source, R.id.tv_game_ok_button, "field 'tvOKButton'", FloatingActionButton.class);
    target.gameRadialButton = Utils.findRequiredViewAsType(source, R.id.game_radial_button, "field 'gameRadialButton'", RadialButton.class);
  }

  @Override
  public void unbind() {
    GamepadButtons target = this.target;
    // The target is nulled before the fields, so a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBackButton = null;
    target.gameAButton = null;
    target.gameBButton = null;
    target.gameXButton = null;
    target.gameYButton = null;
    target.tvOKButton = null;
    target.gameRadialButton = null;
  }
}
