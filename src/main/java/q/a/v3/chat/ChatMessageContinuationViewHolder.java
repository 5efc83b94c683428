/*
 * Holder for a text message that continues the same sender's run. It inflates the continuation
 * layout, which ChatAdapter uses for every sender's continuation, and binds its views through
 * ButterKnife after the base constructor.
 */
package q.a.v3.chat;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import live.hatch.R;
import live.hatch.view.chat.BaseChatMessageViewHolder;

public class ChatMessageContinuationViewHolder extends BaseChatMessageViewHolder {

    private static final String TAG = "ChatMessageContVH";

    public ChatMessageContinuationViewHolder(ViewGroup parent,
                                             LayoutInflater inflater) {
        super(inflater.inflate(
                R.layout.chat_item_message_continuation,
                parent,
                false
        ));
        ButterKnife.bind(this, itemView);
    }

}
