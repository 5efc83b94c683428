package app.sdk.core.model.messages;

import app.sdk.core.model.message.ParcelableBase;

/**
 * A divider between parts of the conversation.
 */
public class SystemDividerMessage extends ParcelableBase {

    public SystemDividerMessage(String text, String authorName, long createdAt, Long conversationLocalId) {
        super(text, authorName, createdAt, conversationLocalId);
    }
}
