package app.sdk.core.model.messages;

import app.sdk.core.model.message.ParcelableBase;

/**
 * The date heading above a day's messages.
 */
public class SystemDateMessage extends ParcelableBase {

    public SystemDateMessage(String text, String authorName, long createdAt, Long conversationLocalId) {
        super(text, authorName, createdAt, conversationLocalId);
    }
}
