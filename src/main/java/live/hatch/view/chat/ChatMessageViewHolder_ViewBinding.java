/*
 * Looks up the image, name and time views of a chat message row after the base class has bound its
 * own views. unbind nulls these three before letting the base class clear its share.
 */
package live.hatch.view.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import live.hatch.R;

public class ChatMessageViewHolder_ViewBinding extends BaseChatMessageViewHolder_ViewBinding {
    public ChatMessageViewHolder target;

    public ChatMessageViewHolder_ViewBinding(ChatMessageViewHolder target, View source) {
        super(target, source);
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.chat_item_message_image, "field 'imageView'", ImageView.class);
        target.nameView = Utils.findRequiredViewAsType(source, R.id.chat_item_message_name, "field 'nameView'", TextView.class);
        target.timeView = Utils.findRequiredViewAsType(source, R.id.chat_item_message_time, "field 'timeView'", TextView.class);
    }

    @Override
    public void unbind() {
        ChatMessageViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.imageView = null;
        target.nameView = null;
        target.timeView = null;

        // This runs last, so this subclass's fields are cleared, and its double-unbind check runs,
        // before the base class's own check.
        super.unbind();
    }
}
