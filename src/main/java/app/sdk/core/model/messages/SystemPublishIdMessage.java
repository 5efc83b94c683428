/*
 * Shows the conversation's published id as a message row; all four values pass unchanged to
 * ParcelableBase.
 */
package app.sdk.core.model.messages;

import app.sdk.core.model.message.ParcelableBase;

/**
 * The conversation's published id, shown for reference.
 */
public class SystemPublishIdMessage extends ParcelableBase {

    public SystemPublishIdMessage(String text, String authorName, long createdAt, Long conversationLocalId) {
        super(text, authorName, createdAt, conversationLocalId);
    }
}
