/*
 * Assigns the invite row's image, its name-and-status text and its invite button from the inflated
 * row view to the holder's fields, and clears them on unbind. All three ids are required, so a row
 * layout without one of them throws while binding. unbind may run only once, because the second
 * call throws IllegalStateException.
 */
package live.hatch.game.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class InviteToGameViewHolder_ViewBinding implements Unbinder {
  public InviteToGameViewHolder target;

  public InviteToGameViewHolder_ViewBinding(InviteToGameViewHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.people_list_row_invite_to_game_image, "field 'imageView'", ImageView.class);
    target.nameAndStatusView = Utils.findRequiredViewAsType(source, R.id.people_list_row_invite_to_game_name_and_status, "field 'nameAndStatusView'", TextView.class);
    target.inviteView = Utils.findRequiredViewAsType(source, R.id.people_list_row_invite_to_game_invite, "field 'inviteView'", TextView.class);
  }

  @Override
  public void unbind() {
    InviteToGameViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.imageView = null;
    target.nameAndStatusView = null;
    target.inviteView = null;
  }
}
