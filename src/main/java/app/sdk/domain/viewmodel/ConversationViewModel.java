/*
 * Connects a conversation screen to its controller and the support service. Calls to refresh,
 * refreshMessages and retryMessages all end in ConversationController.loadMoreHistory, which
 * reloads the shown conversation's messages. sendReply posts a trimmed reply to that conversation
 * and then reloads so the reply appears in the list. A picked option takes the same path through
 * handleOptionSelected. A network change can only hide the error footer.
 */
package app.sdk.domain.viewmodel;

import com.helpshift.analytics.AnalyticsEventType;
import com.helpshift.conversation.activeconversation.message.input.OptionInput;
import com.helpshift.network.SupportServer;

import java.util.HashMap;
import java.util.Map;

import app.sdk.core.controllers.ConversationController;
import app.sdk.domain.conversation.ConversationLoader;
import app.sdk.domain.conversation.ConversationRenderer;
import app.sdk.domain.conversation.message.OptionInputMessage;

/**
 * A conversation screen's state: the network, the shown conversation, a question waiting for an
 * option; it sends the user's replies (route "/issues/{id}/messages/") and shows the messages
 * again, so a sent reply appears in the list.
 */
public class ConversationViewModel implements OptionInputHandler {

    public final Object platform;
    public final Object domain;
    public final ConversationController controller;
    public final ConversationLoader conversationLoader;
    public final ConversationRenderer renderer;
    public final boolean showHistory;
    public final boolean embedded;
    public boolean isNetworkAvailable = true;
    public boolean conversationClosed;
    public boolean pendingReplyFooter;
    public OptionResetRequest pendingOptionReset;

    public ConversationViewModel(Object platform, Object domain, ConversationController controller, ConversationLoader conversationLoader,
                                 ConversationRenderer renderer, boolean showHistory, boolean embedded) {
        this.platform = platform;
        this.domain = domain;
        this.controller = controller;
        this.conversationLoader = conversationLoader;
        this.renderer = renderer;
        this.showHistory = showHistory;
        this.embedded = embedded;
    }

    /**
     * Only a network that comes back is acted on; losing it changes nothing here.
     */
    public void onNetworkStateChanged(boolean available) {
        if (available) {
            renderer.hideNetworkErrorFooter();
        }
    }

    public void refreshUi() {
        renderer.updateSendReplyButton();
    }

    public void refreshMessages() {
        controller.loadMoreHistory();
    }

    public void refresh() {
        refreshMessages();
    }

    public void retryMessages() {
        controller.retry();
    }

    public void sendAnalyticsEvent(AnalyticsEventType type, Map<String, Object> data) {
        controller.sendAnalyticsEvent(type, data);
    }

    /** Sends the reply in the shown conversation; without one there is nothing to reply to. */
    public void sendReply(String text) {
        // Each reply fetches the conversation list again to find the shown one; a new, unsent
        // conversation has no issueId, so the reply is dropped.
        String issueId = conversationLoader.getActiveConversation().issueId;
        // Whitespace-only text is dropped as well; other text is sent trimmed, so "  hi " posts
        // "hi".
        if (issueId == null || text.trim().isEmpty()) {
            return;
        }
        Map<String, String> message = new HashMap<>();
        message.put("body", text.trim());
        message.put("author", "");
        SupportServer.post("/issues/" + issueId + "/messages/", message);
        // The reload passes the new list, reply included, to the controller's view when it has
        // one.
        refreshMessages();
    }

    @Override
    public void handleOptionSelected(OptionInputMessage message, OptionInput.Option option, boolean isSkipped) {
        // A skip or a null option sends nothing; otherwise the option's text goes out as an
        // ordinary reply.
        if (!isSkipped && option != null) {
            sendReply(option.text);
        }
    }
}
