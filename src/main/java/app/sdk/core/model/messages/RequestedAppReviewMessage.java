/*
 * Marks an agent's request to review the app; its text, author, time and conversation go straight
 * to ParcelableBase.
 */
package app.sdk.core.model.messages;

import app.sdk.core.model.message.ParcelableBase;

/**
 * An agent's request to review the app.
 */
public class RequestedAppReviewMessage extends ParcelableBase {

    public RequestedAppReviewMessage(String text, String authorName, long createdAt, Long conversationLocalId) {
        super(text, authorName, createdAt, conversationLocalId);
    }
}
