/*
 * Looks up the seven base menu views by id in the source view and assigns them to the fragment.
 * Every lookup is required, so a layout lacking any of these ids makes construction throw, and the
 * root must also be a ConstraintLayout. Subclass bindings call this constructor before setting
 * their own fields. unbind nulls all seven fields and marks the binding cleared; a second call
 * throws IllegalStateException.
 */
package live.hatch.game.menu;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class GameMenuPhoneFragment_ViewBinding implements Unbinder {
  public GameMenuPhoneFragment target;

  public GameMenuPhoneFragment_ViewBinding(GameMenuPhoneFragment target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.overlay_game_menu_root, "field 'rootView'", ConstraintLayout.class);
    target.progressView = Utils.findRequiredView(source, R.id.overlay_game_menu_progress, "field 'progressView'");
    target.hintModalBackgroundView = Utils.findRequiredView(source, R.id.overlay_game_menu_hint_modal_background, "field 'hintModalBackgroundView'");
    target.toolbarView = Utils.findRequiredView(source, R.id.overlay_game_menu_toolbar, "field 'toolbarView'");
    target.quitView = Utils.findRequiredView(source, R.id.overlay_game_menu_quit, "field 'quitView'");
    target.continueGameView = Utils.findRequiredView(source, R.id.overlay_game_menu_continue_game, "field 'continueGameView'");
    target.shareGameView = Utils.findRequiredView(source, R.id.overlay_game_menu_share, "field 'shareGameView'");
  }

  @Override
  public void unbind() {
    GameMenuPhoneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.progressView = null;
    target.hintModalBackgroundView = null;
    target.toolbarView = null;
    target.quitView = null;
    target.continueGameView = null;
    target.shareGameView = null;
  }
}
