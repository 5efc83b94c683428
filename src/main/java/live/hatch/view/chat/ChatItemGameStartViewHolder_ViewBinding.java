/*
 * Assigns the game-start layout's views to the holder by id: the progress view and the started
 * icon as plain views, and the message as a TextView. unbind nulls all three.
 */
package live.hatch.view.chat;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class ChatItemGameStartViewHolder_ViewBinding implements Unbinder {
  public ChatItemGameStartViewHolder target;

  public ChatItemGameStartViewHolder_ViewBinding(ChatItemGameStartViewHolder target, View source) {
    this.target = target;

    target.startedIconView = Utils.findRequiredView(source, R.id.chat_item_game_start_event_started_icon, "field 'startedIconView'");
    target.progressView = Utils.findRequiredView(source, R.id.chat_item_game_start_event_progress, "field 'progressView'");
    target.messageView = Utils.findRequiredViewAsType(source, R.id.chat_item_game_start_event_message, "field 'messageView'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatItemGameStartViewHolder target = this.target;
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startedIconView = null;
    target.progressView = null;
    target.messageView = null;
  }
}
