/*
 * Assigns the required message text view to the holder by id and nulls the field again on unbind.
 */
package live.hatch.view.chat;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class BaseChatMessageViewHolder_ViewBinding implements Unbinder {
  public BaseChatMessageViewHolder target;

  public BaseChatMessageViewHolder_ViewBinding(BaseChatMessageViewHolder target, View source) {
    this.target = target;

    target.messageView = Utils.findRequiredViewAsType(source, R.id.chat_item_message_message, "field 'messageView'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseChatMessageViewHolder target = this.target;
    // A second unbind throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageView = null;
  }
}
