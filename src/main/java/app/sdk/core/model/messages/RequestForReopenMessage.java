package app.sdk.core.model.messages;

import app.sdk.core.model.message.CrMessage;

/**
 * The agent's notice that a resolved conversation was reopened.
 */
public class RequestForReopenMessage extends CrMessage {

    public RequestForReopenMessage(String authorName, long createdAt, Long conversationLocalId) {
        super(authorName, createdAt, conversationLocalId);
    }
}
