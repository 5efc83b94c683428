/*
 * Extends the parent view's binding, so super binds the inherited fields first and then this class
 * fills the skip view and the one-view loading list. unbind runs in reverse: it clears this
 * class's fields before letting the parent clear its own, and it throws if called twice.
 */
package live.hatch.view.game;

import android.view.View;

import butterknife.internal.Utils;

import live.hatch.R;

public class GameLoadingControllerView_ViewBinding extends GameLoadingView_ViewBinding {
  public GameLoadingControllerView controllerTarget;

  public GameLoadingControllerView_ViewBinding(GameLoadingControllerView controllerTarget) {
    this(controllerTarget, controllerTarget);
  }

  public GameLoadingControllerView_ViewBinding(GameLoadingControllerView controllerTarget, View source) {
    super(controllerTarget, source);

    this.controllerTarget = controllerTarget;

    controllerTarget.skipView = Utils.findRequiredView(source, R.id.overlay_game_loading_controller_skip, "field 'skipView'");
    // The single progress view is turned into the list type that the field expects.
    controllerTarget.loadingViews = Utils.listFilteringNull(Utils.findRequiredView(source, R.id.overlay_game_loading_singleplayer_progress, "field 'loadingViews'"));
  }

  @Override
  public void unbind() {
    GameLoadingControllerView controllerTarget = this.controllerTarget;
    if (controllerTarget == null) throw new IllegalStateException("Bindings already cleared.");
    this.controllerTarget = null;

    controllerTarget.skipView = null;
    controllerTarget.loadingViews = null;

    super.unbind();
  }
}
