/*
 * Finds the image, name and play-time views of the unsupported-progress view by id, assigns them
 * to its fields, and sets them back to null on unbind. All three lookups are required, so a
 * missing id or a wrong view type fails as soon as the binding is built.
 */
package live.hatch.view.ranking;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class PlayerGameProgressUnsupportedView_ViewBinding implements Unbinder {
  public PlayerGameProgressUnsupportedView target;

  /**
   * The view serves as its own source root for the lookups.
   */
  public PlayerGameProgressUnsupportedView_ViewBinding(PlayerGameProgressUnsupportedView target) {
    this(target, target);
  }

  public PlayerGameProgressUnsupportedView_ViewBinding(PlayerGameProgressUnsupportedView target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.player_game_progress_unsupported_image, "field 'imageView'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.player_game_progress_unsupported_name, "field 'nameView'", TextView.class);
    target.playedForView = Utils.findRequiredViewAsType(source, R.id.player_game_progress_unsupported_played_for, "field 'playedForView'", TextView.class);
  }

  @Override
  public void unbind() {
    PlayerGameProgressUnsupportedView target = this.target;
    // Calling unbind after the target was cleared throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.nameView = null;
    target.playedForView = null;
  }
}
