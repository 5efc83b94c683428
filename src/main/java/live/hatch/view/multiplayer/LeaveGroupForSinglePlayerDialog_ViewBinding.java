/*
 * Connects LeaveGroupForSinglePlayerDialog's fields to its layout's views by id, and clears them
 * on unbind. rootView, singleplayerView and cancelView are required and fail with the field name
 * if absent. multiplayerView uses a plain lookup and stays null when missing, which the dialog
 * checks before setting its listener.
 */
package live.hatch.view.multiplayer;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class LeaveGroupForSinglePlayerDialog_ViewBinding implements Unbinder {
  public LeaveGroupForSinglePlayerDialog target;

  public LeaveGroupForSinglePlayerDialog_ViewBinding(LeaveGroupForSinglePlayerDialog target,
      View source) {
    this.target = target;

    target.rootView = Utils.findRequiredView(source, R.id.dialog_group_single_player_game_root, "field 'rootView'");
    target.multiplayerView = source.findViewById(R.id.dialog_group_single_player_game_multiplayer);
    target.singleplayerView = Utils.findRequiredView(source, R.id.dialog_group_single_player_game_singleplayer, "field 'singleplayerView'");
    target.cancelView = Utils.findRequiredView(source, R.id.dialog_group_single_player_game_cancel, "field 'cancelView'");
  }

  @Override
  public void unbind() {
    LeaveGroupForSinglePlayerDialog target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.multiplayerView = null;
    target.singleplayerView = null;
    target.cancelView = null;
  }
}
