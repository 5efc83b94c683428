/*
 * Assigns the multiplayer page's root container, message text and two lists from its layout to the
 * fragment, and clears them on unbind. Every lookup is required and typed, so a missing id or a
 * view of the wrong class throws while binding. The root found here is what the fragment returns
 * as its content container. unbind may run only once, because a second call throws
 * IllegalStateException.
 */
package live.hatch.game.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class MultiplayerOptionsFragment_ViewBinding implements Unbinder {
  public MultiplayerOptionsFragment target;

  public MultiplayerOptionsFragment_ViewBinding (MultiplayerOptionsFragment target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.overlay_game_menu_multiplayer_root, "field 'rootView'", ViewGroup.class);
    target.messageView = Utils.findRequiredViewAsType(source, R.id.game_menu_multiplayer_multiplayer_message, "field 'messageView'", TextView.class);
    target.gameModesView = Utils.findRequiredViewAsType(source, R.id.game_menu_multiplayer_multiplayer_game_modes, "field 'gameModesView'", RecyclerView.class);
    target.friendsListView = Utils.findRequiredViewAsType(source, R.id.game_menu_multiplayer_shared_single_player_friends, "field 'friendsListView'", RecyclerView.class);
  }

  @Override public void unbind () {
    MultiplayerOptionsFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.rootView = null;
    target.messageView = null;
    target.gameModesView = null;
    target.friendsListView = null;
  }
}
