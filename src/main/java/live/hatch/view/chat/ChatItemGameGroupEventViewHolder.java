/*
 * Shows one game-group event line in chat. The holder inflates its own layout, binds the text and
 * time views, and sets the text according to the part's type.
 */
package live.hatch.view.chat;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;
import live.hatch.data.chat.ChatItemPartType;

import chat.model.ChatItem;
import chat.model.ChatItemPart;
import q.a.v3.chat.ChatItemViewHolder;

public class ChatItemGameGroupEventViewHolder extends ChatItemViewHolder {
    public static final String LOG_TAG = "ChatItemPEVH";

    @BindView(R.id.chat_item_player_event_text) public TextView textView;
    @BindView(R.id.chat_item_player_event_time) public TextView timeView;

    public ChatItemGameGroupEventViewHolder(ViewGroup parent, LayoutInflater inflater) {
        super(inflater.inflate(R.layout.chat_item_game_group_event, parent, false));

        ButterKnife.bind(this, itemView);

    }

    @Override
    public void bindItem(ChatItem item, ChatItemPart part, boolean hasPreviousSeparator, boolean hasNextSeparator, boolean hasNextMessage) {
        final ChatItemPartType actionType = part.getPartType();

        // With no part type, the text is cleared and the method returns before bindTime, so the
        // time view is not updated for this item.
        if (actionType == null) {
            Log.e(LOG_TAG, "No event type");
            textView.setText(null);
            return;
        }

        bindTime(item, timeView);

        // Only GROUP_CREATED sets text here; for any other type the text view keeps whatever an
        // earlier bind left in it.
        switch (actionType){
            case GROUP_CREATED:
                textView.setText(R.string.chat_game_group_party_create);
                break;
        }
    }
}
