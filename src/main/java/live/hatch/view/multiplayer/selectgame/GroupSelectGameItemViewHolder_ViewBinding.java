/*
 * Adds the player-count text and play button to the base row binding, bound after the base fields
 * and cleared before them.
 */
package live.hatch.view.multiplayer.selectgame;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.control.ButtonWithProgressing;

public class GroupSelectGameItemViewHolder_ViewBinding extends GroupSelectGameItemBaseViewHolder_ViewBinding {
  public GroupSelectGameItemViewHolder target;

  public GroupSelectGameItemViewHolder_ViewBinding(GroupSelectGameItemViewHolder target,
      View source) {
    // The base binding fills imageView first.
    super(target, source);

    this.target = target;

    target.playerCountView = Utils.findRequiredViewAsType(source, R.id.recommended_item_wide_mp_select_player_count, "field 'playerCountView'", TextView.class);
    // Both lookups are required, and the play view must be a ButtonWithProgressing or the cast
    // fails.
    target.playView = Utils.findRequiredViewAsType(source, R.id.recommended_item_wide_mp_select_play, "field 'playView'", ButtonWithProgressing.class);
  }

  @Override
  public void unbind() {
    GroupSelectGameItemViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.playerCountView = null;
    target.playView = null;

    // The base binding clears imageView last.
    super.unbind();
  }
}
