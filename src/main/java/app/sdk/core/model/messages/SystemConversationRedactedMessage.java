package app.sdk.core.model.messages;

import app.sdk.core.model.message.ParcelableBase;

/**
 * The notice that the conversation's content was redacted.
 */
public class SystemConversationRedactedMessage extends ParcelableBase {

    public SystemConversationRedactedMessage(String text, String authorName, long createdAt, Long conversationLocalId) {
        super(text, authorName, createdAt, conversationLocalId);
    }
}
