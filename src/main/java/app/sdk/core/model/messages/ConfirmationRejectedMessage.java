package app.sdk.core.model.messages;

import app.sdk.core.model.message.ParcelableBase;

/**
 * The user's answer that the issue was not resolved.
 */
public class ConfirmationRejectedMessage extends ParcelableBase {

    public ConfirmationRejectedMessage(String text, String authorName, long createdAt, Long conversationLocalId) {
        super(text, authorName, createdAt, conversationLocalId);
    }
}
