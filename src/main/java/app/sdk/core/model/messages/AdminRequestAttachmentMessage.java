package app.sdk.core.model.messages;

import app.sdk.core.model.message.ParcelableBase;

/**
 * An agent's request that the user attach a file.
 */
public class AdminRequestAttachmentMessage extends ParcelableBase {

    public AdminRequestAttachmentMessage(String text, String authorName, long createdAt, Long conversationLocalId) {
        super(text, authorName, createdAt, conversationLocalId);
    }
}
