/*
 * Base for agent-written messages such as OptionInputMessage; it passes all four values unchanged
 * to ParcelableBase.
 */
package app.sdk.domain.conversation.message;

import app.sdk.core.model.message.ParcelableBase;

/**
 * A message an agent wrote.
 */
public class AdminMessage extends ParcelableBase {

    public AdminMessage(String text, String authorName, long createdAt, Long conversationLocalId) {
        super(text, authorName, createdAt, conversationLocalId);
    }
}
