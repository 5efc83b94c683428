/*
 * Copies the text and time TextViews of a chat player-event row out of its inflated layout into
 * the holder's fields, failing if either id is missing. unbind clears them again.
 */
package live.hatch.view.chat;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class ChatItemPlayerEventViewHolder_ViewBinding implements Unbinder {
    public ChatItemPlayerEventViewHolder target;

    public ChatItemPlayerEventViewHolder_ViewBinding(ChatItemPlayerEventViewHolder target, View source) {
        this.target = target;

        target.textView = Utils.findRequiredViewAsType(source, R.id.chat_item_player_event_text, "field 'textView'", TextView.class);
        target.timeView = Utils.findRequiredViewAsType(source, R.id.chat_item_player_event_time, "field 'timeView'", TextView.class);
    }

    @Override
    public void unbind() {
        ChatItemPlayerEventViewHolder target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.textView = null;
        target.timeView = null;
    }
}
