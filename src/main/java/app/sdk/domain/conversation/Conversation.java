package app.sdk.domain.conversation;

import app.sdk.core.model.ConversationInfo;

/**
 * A support conversation the user started; it stays active until it is resolved.
 */
public class Conversation extends ConversationInfo {

    public boolean resolved;

    public Conversation(Long localId) {
        super(localId);
    }

    public boolean isActive() {
        return !resolved;
    }
}
