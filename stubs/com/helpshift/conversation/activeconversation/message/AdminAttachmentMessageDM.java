// Stand-in for Helpshift's AdminAttachmentMessageDM (Helpshift support SDK, served only in a far
// older version): a file an agent attached to the conversation.
package com.helpshift.conversation.activeconversation.message;

import app.sdk.core.model.message.ParcelableBase;

public class AdminAttachmentMessageDM extends ParcelableBase {

    public AdminAttachmentMessageDM(String authorName, long createdAt, Long conversationLocalId) {
        super(null, authorName, createdAt, conversationLocalId);
    }
}
