package app.sdk.core.model.messages;

import app.sdk.core.model.message.ParcelableBase;

/**
 * The option the user picked in reply to an agent's question.
 */
public class UserSelectableOptionMessage extends ParcelableBase {

    public UserSelectableOptionMessage(String text, String authorName, long createdAt, Long conversationLocalId) {
        super(text, authorName, createdAt, conversationLocalId);
    }
}
