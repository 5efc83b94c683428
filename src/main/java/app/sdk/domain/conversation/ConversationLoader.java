package app.sdk.domain.conversation;

import com.helpshift.network.SupportServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.sdk.core.model.message.ParcelableBase;
import app.sdk.core.model.messages.UserTextMessage;

/**
 * The user's conversations as the support service has them (route "/issues/"), the one shown
 * (the given one, else the latest) and its messages (route "/issues/{id}/messages/").
 */
public class ConversationLoader {

    public final Long conversationId;

    public ConversationLoader(Long conversationId) {
        this.conversationId = conversationId;
    }

    public List<Conversation> getConversations() {
        List<Conversation> conversations = new ArrayList<>();
        for (Map<String, String> issue : SupportServer.get("/issues/")) {
            Conversation conversation = new Conversation(Long.valueOf(issue.get("id")));
            conversation.issueId = issue.get("id");
            conversations.add(conversation);
        }
        return conversations;
    }

    /** The conversation shown; a new one, not yet sent, when there is none. */
    public Conversation getActiveConversation() {
        List<Conversation> conversations = getConversations();
        for (Conversation conversation : conversations) {
            if (conversation.localId.equals(conversationId)) {
                return conversation;
            }
        }
        return conversations.isEmpty() ? new Conversation(null) : conversations.get(conversations.size() - 1);
    }

    public List<ParcelableBase> getMessages(Conversation conversation) {
        List<ParcelableBase> messages = new ArrayList<>();
        if (conversation.issueId != null) {
            for (Map<String, String> message : SupportServer.get("/issues/" + conversation.issueId + "/messages/")) {
                messages.add(new UserTextMessage(message.get("body"), message.get("author"),
                        Long.parseLong(message.get("created_at")), conversation.localId));
            }
        }
        return messages;
    }
}
