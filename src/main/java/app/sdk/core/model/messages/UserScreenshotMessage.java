/*
 * Stands for a screenshot the user attached, keeping only the text, author, time and conversation
 * ParcelableBase holds.
 */
package app.sdk.core.model.messages;

import app.sdk.core.model.message.ParcelableBase;

/**
 * A screenshot the user attached.
 */
public class UserScreenshotMessage extends ParcelableBase {

    public UserScreenshotMessage(String text, String authorName, long createdAt, Long conversationLocalId) {
        super(text, authorName, createdAt, conversationLocalId);
    }
}
