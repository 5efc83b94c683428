/*
 * Assigns the event text view and the time view of the group-event layout to the holder by id, and
 * nulls both fields on unbind.
 */
package live.hatch.view.chat;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class ChatItemGameGroupEventViewHolder_ViewBinding implements Unbinder {
  public ChatItemGameGroupEventViewHolder target;

  public ChatItemGameGroupEventViewHolder_ViewBinding(ChatItemGameGroupEventViewHolder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.chat_item_player_event_text, "field 'textView'", TextView.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.chat_item_player_event_time, "field 'timeView'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatItemGameGroupEventViewHolder target = this.target;
    // unbind runs once; calling it again throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.timeView = null;
  }
}
