/*
 * Binds the three friend control views, after the superclass constructor has bound the base row
 * views. unbind clears its own fields first and then calls the superclass unbind. The superclass
 * keeps its own target reference.
 */
package live.hatch.game.controls;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import live.hatch.R;

public class MultiplayerPlayerOtherViewHolder_ViewBinding extends MultiplayerPlayerViewHolder_ViewBinding {
  public MultiplayerPlayerOtherViewHolder target;

  public MultiplayerPlayerOtherViewHolder_ViewBinding(MultiplayerPlayerOtherViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.friendView = Utils.findRequiredView(source, R.id.group_member_game_menu_friend, "field 'friendView'");
    target.addFriendView = Utils.findRequiredViewAsType(source, R.id.group_member_game_menu_add_friend, "field 'addFriendView'", TextView.class);
    target.moreView = Utils.findRequiredView(source, R.id.group_member_game_menu_more, "field 'moreView'");
  }

  @Override
  public void unbind() {
    MultiplayerPlayerOtherViewHolder target = this.target;
    // A second unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.friendView = null;
    target.addFriendView = null;
    target.moreView = null;

    super.unbind();
  }
}
