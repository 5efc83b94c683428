package app.sdk.domain.conversation.message;

/**
 * An agent's question answered by picking an option.
 */
public class OptionInputMessage extends AdminMessage {

    public OptionInputMessage(String text, String authorName, long createdAt, Long conversationLocalId) {
        super(text, authorName, createdAt, conversationLocalId);
    }
}
