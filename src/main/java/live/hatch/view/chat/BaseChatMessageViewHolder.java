/*
 * Puts a chat message part's text into the message view and removes the bottom gap between
 * consecutive messages.
 */
package live.hatch.view.chat;

import live.hatch.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import chat.model.ChatItem;
import chat.model.ChatItemPart;
import q.a.v3.chat.ChatItemViewHolder;

public abstract class BaseChatMessageViewHolder extends ChatItemViewHolder {
    public final int defaultBottomMargin;

    @BindView(R.id.chat_item_message_message) public TextView messageView;

    public BaseChatMessageViewHolder(View root) {
        super(root);

        // The layout's original bottom margin is copied once here because bindItem overwrites it
        // on the same layout params object; without this copy, a recycled holder could not restore
        // the gap.
        defaultBottomMargin = ((ViewGroup.MarginLayoutParams)root.getLayoutParams()).bottomMargin;
    }

    @Override
    public void bindItem(ChatItem item, ChatItemPart part, boolean hasPreviousSeparator, boolean hasNextSeparator, boolean hasNextMessage) {
        messageView.setText(part.getMessage());

        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)itemView.getLayoutParams();
        // Example: a message followed by another message gets a bottom margin of 0, and the last
        // one in a run gets the captured default back.
        layoutParams.bottomMargin = hasNextMessage ? 0 : defaultBottomMargin;
        itemView.setLayoutParams(layoutParams);
    }
}
