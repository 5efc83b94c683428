/*
 * Group-leader form of the game suggestion holder. It inflates the leader layout, lets the parent
 * fill in the suggester, name and image, then sets up an accept button that launches the suggested
 * match.
 */
package live.hatch.view.chat;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import live.hatch.R;

import chat.model.ChatItem;
import chat.model.ChatItemPart;
import app.multiplayer.group.ChatEventData;
import app.multiplayer.MultiplayerChatViewModel;

public class ChatItemGameSuggestionLeaderViewHolder extends ChatItemGameSuggestionViewHolder {
    public static final String LOG_TAG3 = "ChatItGameSuggLVH";

    @BindView(R.id.chat_item_game_suggestion_accept) public View acceptView;

    public ChatItemGameSuggestionLeaderViewHolder(ViewGroup parent, LayoutInflater inflater, MultiplayerChatViewModel gameService) {
        // ButterKnife.bind in the parent constructor looks up the binding by this object's runtime
        // class, so the leader binding, which extends the parent's, also fills acceptView.
        super(inflater.inflate(R.layout.chat_item_game_suggestion_leader, parent, false), gameService);
    }

    @Override
    public void bindItem(ChatItem item, ChatItemPart part, boolean hasPreviousSeparator, boolean hasNextSeparator, boolean hasNextMessage) {
        super.bindItem(item, part, hasPreviousSeparator, hasNextSeparator, hasNextMessage);

        final ChatEventData eventData = part.getEventData();
        final String proposalId = eventData == null ? null : eventData.getParentItemOrItem();

        // Without a proposal id the click listener is removed, so a recycled holder cannot launch
        // the previous item's match.
        if(proposalId == null){
            Log.e(LOG_TAG3, "No proposal ID");
            acceptView.setOnClickListener(null);
            return;
        }

        // The ids and versions are taken from this bind's event data, and the click passes them to
        // launchMatch.
        acceptView.setOnClickListener(v -> gameService.launchMatch(proposalId, eventData.getParentItemVersionOrItemVersion(), eventData.getItem(), eventData.getItemVersion(), eventData.toCompetitionEventId()));
    }
}
