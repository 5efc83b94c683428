package app.sdk.domain.conversation;

/**
 * What a conversation screen shows beyond its messages: the network error footer and the send
 * button's state.
 */
public interface ConversationRenderer {

    void showNetworkErrorFooter(int reason);

    void hideNetworkErrorFooter();

    void updateSendReplyButton();
}
