/*
 * Binds rankPercentageView after the superclass has bound the base fields. unbind clears that
 * field and then calls the superclass unbind.
 */
package live.hatch.game.controls;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import live.hatch.R;

public class MultiplayerPlayerSelfViewHolder_ViewBinding extends MultiplayerPlayerViewHolder_ViewBinding {
  public MultiplayerPlayerSelfViewHolder target;

  public MultiplayerPlayerSelfViewHolder_ViewBinding(MultiplayerPlayerSelfViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.rankPercentageView = Utils.findRequiredViewAsType(source, R.id.group_member_game_menu_rank_percentage, "field 'rankPercentageView'", TextView.class);
  }

  @Override
  public void unbind() {
    MultiplayerPlayerSelfViewHolder target = this.target;
    // The superclass unbind is never reached on a second call, because this check throws first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rankPercentageView = null;

    super.unbind();
  }
}
