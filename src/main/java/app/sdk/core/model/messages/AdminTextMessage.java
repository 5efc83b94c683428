/*
 * Holds an agent's text message as a plain ParcelableBase, adding no fields or behaviour of its
 * own.
 */
package app.sdk.core.model.messages;

import app.sdk.core.model.message.ParcelableBase;

/**
 * An agent's text message.
 */
public class AdminTextMessage extends ParcelableBase {

    public AdminTextMessage(String text, String authorName, long createdAt, Long conversationLocalId) {
        super(text, authorName, createdAt, conversationLocalId);
    }
}
