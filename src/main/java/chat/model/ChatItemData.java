package chat.model;

/**
 * Chat item data.
 */
public abstract class ChatItemData {

    /**
     * Base for chat item payloads. It declares no fields, so subclasses hold all the data.
     */
    public ChatItemData() {
    }
}
