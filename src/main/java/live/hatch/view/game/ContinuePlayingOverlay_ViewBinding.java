/*
 * Looks up and clears the overlay's five view fields. The root is bound as a plain View, while the
 * title, image, start and close views are checked against their declared types. A missing id or a
 * wrong type fails construction. unbind clears the stored target first, so a second call throws,
 * and then nulls every field.
 */
package live.hatch.view.game;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedTextView;

public class ContinuePlayingOverlay_ViewBinding implements Unbinder {
  public ContinuePlayingOverlay target;

  /**
   * Uses the overlay as its own search root, which matches how the overlay binds itself after
   * inflating its content.
   */
  public ContinuePlayingOverlay_ViewBinding(ContinuePlayingOverlay target) {
    this(target, target);
  }

  public ContinuePlayingOverlay_ViewBinding(ContinuePlayingOverlay target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredView(source, R.id.overlay_continue_playing_root, "field 'rootView'");
    target.gameTitleView = Utils.findRequiredViewAsType(source, R.id.overlay_continue_playing_game_title, "field 'gameTitleView'", ExtendedTextView.class);
    target.gameImageView = Utils.findRequiredViewAsType(source, R.id.overlay_continue_playing_image, "field 'gameImageView'", ImageView.class);
    target.gameStartView = Utils.findRequiredViewAsType(source, R.id.overlay_continue_playing_start_game, "field 'gameStartView'", ImageView.class);
    target.closeView = Utils.findRequiredViewAsType(source, R.id.overlay_continue_playing_close, "field 'closeView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ContinuePlayingOverlay target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.gameTitleView = null;
    target.gameImageView = null;
    target.gameStartView = null;
    target.closeView = null;
  }
}
