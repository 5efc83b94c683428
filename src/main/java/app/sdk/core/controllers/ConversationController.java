package app.sdk.core.controllers;

import com.helpshift.analytics.AnalyticsEventType;
import com.helpshift.conversation.activeconversation.message.HistoryLoadingState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.helpshift.sdk.Sdk;
import app.helpshift.sdk.common.task.EventDispatcher;
import app.helpshift.sdk.state.SdkState;
import app.sdk.core.conversation.ConversationView;
import app.sdk.core.model.message.ParcelableBase;
import app.sdk.domain.conversation.ConversationLoader;
import app.sdk.widgets.JumpButtonState;

/**
 * A conversation screen's logic: the conversations and the shown one's messages (all of them
 * come at once, so history loading ends at once), the jump button, the reply input and analytics.
 */
public class ConversationController {

    public final EventDispatcher dispatcher = EventDispatcher.bus;
    public final ConversationLoader conversationSource;
    public final HistoryModel loadingModel = new HistoryModel();
    public final JumpButtonState jumpButtonState = new JumpButtonState(this::showJumpButton);
    public ConversationView view;
    public List<ParcelableBase> messages = new ArrayList<>();

    public ConversationController(Long conversationId) {
        this.conversationSource = new ConversationLoader(conversationId);
    }

    private void showJumpButton() {
        if (view != null) {
            if (jumpButtonState.visible) {
                view.updateJumpButton(false);
            } else {
                view.hideJumpButtons();
            }
        }
    }

    /** The loader of the conversation to show (the latest when id is null). */
    public ConversationLoader loadConversation(boolean showHistory, Long id) {
        return new ConversationLoader(id);
    }

    public void sendAnalyticsEvent(AnalyticsEventType type, Map<String, Object> data) {
        ((Sdk) SdkState.sdk).analytics.recordEvent(type, data);
    }

    /** Reads the shown conversation's messages again and shows them. */
    public void loadMoreHistory() {
        loadingModel.state = HistoryLoadingState.LOADING;
        messages = conversationSource.getMessages(conversationSource.getActiveConversation());
        loadingModel.state = HistoryLoadingState.NONE;
        loadingModel.allLoaded = true;
        if (view != null) {
            view.setMessages(messages);
        }
    }

    public void retryHistoryLoad() {
        loadMoreHistory();
    }

    public void retry() {
        loadMoreHistory();
    }

    /** Opens the reply input; from the footer's reply button the footer goes. */
    public void showReplyInput(boolean fromReplyButton) {
        if (view != null) {
            if (fromReplyButton) {
                view.hideFooterView();
            }
            view.showInputArea();
        }
    }

    /** Where loading older messages stands. */
    public static class HistoryModel {

        public HistoryLoadingState state = HistoryLoadingState.NONE;
        /** No older messages are left to ask for. */
        public boolean allLoaded;
    }
}
