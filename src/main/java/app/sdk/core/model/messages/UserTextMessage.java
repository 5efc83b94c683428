/*
 * ConversationLoader.getMessages builds every message fetched from the service as one of these,
 * whoever wrote it.
 */
package app.sdk.core.model.messages;

import app.sdk.core.model.message.ParcelableBase;

/**
 * A text message the user sent.
 */
public class UserTextMessage extends ParcelableBase {

    public UserTextMessage(String text, String authorName, long createdAt, Long conversationLocalId) {
        super(text, authorName, createdAt, conversationLocalId);
    }
}
