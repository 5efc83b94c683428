/*
 * Connects LeaveMultiplayerQueueForSingleplayerDialog's three fields to its layout's views by id,
 * and clears them on unbind. All three are required, so a layout missing any of the ids fails at
 * bind time with an error naming the field.
 */
package live.hatch.view.multiplayer;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class LeaveMultiplayerQueueForSingleplayerDialog_ViewBinding implements Unbinder {
  public LeaveMultiplayerQueueForSingleplayerDialog target;

  public LeaveMultiplayerQueueForSingleplayerDialog_ViewBinding(
      LeaveMultiplayerQueueForSingleplayerDialog target, View source) {
    this.target = target;

    target.messageView = Utils.findRequiredViewAsType(source, R.id.dialog_multiplayer_queue_single_player_message, "field 'messageView'", TextView.class);
    target.stayInMatchmakingView = Utils.findRequiredView(source, R.id.dialog_multiplayer_queue_single_player_stay_in_matchmaking, "field 'stayInMatchmakingView'");
    target.playGameView = Utils.findRequiredView(source, R.id.dialog_multiplayer_queue_single_player_play_game, "field 'playGameView'");
  }

  @Override
  public void unbind() {
    LeaveMultiplayerQueueForSingleplayerDialog target = this.target;
    // Unbinding twice throws IllegalStateException; the first call sets every field to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageView = null;
    target.stayInMatchmakingView = null;
    target.playGameView = null;
  }
}
