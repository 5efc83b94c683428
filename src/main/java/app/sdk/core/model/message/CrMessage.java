package app.sdk.core.model.message;

/**
 * The agent's notice that the conversation was reopened.
 */
public class CrMessage extends ParcelableBase {

    public CrMessage(String authorName, long createdAt, Long conversationLocalId) {
        super(null, authorName, createdAt, conversationLocalId);
    }
}
