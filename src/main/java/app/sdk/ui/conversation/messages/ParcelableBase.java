package app.sdk.ui.conversation.messages;

/**
 * Marks the views of a support conversation screen.
 */
public interface ParcelableBase {
}
