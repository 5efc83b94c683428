/*
 * Declares what a conversation screen must do while its logic drives it. ConversationController
 * calls setMessages after every reload and showInputArea when the reply input opens, calling
 * hideFooterView first if the input was opened from the footer's reply button. As the jump button
 * state changes, it calls updateJumpButton(false) or hideJumpButtons.
 */
package app.sdk.core.conversation;

import com.helpshift.conversation.activeconversation.message.ConversationFooterState;
import com.helpshift.conversation.activeconversation.message.HistoryLoadingState;

import java.util.List;

import app.sdk.core.model.message.ParcelableBase;

/**
 * What a conversation screen shows: its messages and their rows, the reply input, the footer,
 * the jump button, attachments and the screen's menu items.
 */
public interface ConversationView {

    void showInputArea();

    void hideInputArea();

    /**
     * Receives the whole list each time, not a change; the controller replaces its list on every
     * reload.
     */
    void setMessages(List<ParcelableBase> messages);

    /**
     * ConversationController passes false when its jump button state turns visible.
     */
    void updateJumpButton(boolean isNewMessage);

    void hideFooterView();

    void showFooterView();

    void enableSendButton();

    void disableSendButton();

    void hideKeyboard();

    void disableAdapterFooter();

    void enableAdapterFooter();

    void setFooterState(ConversationFooterState footerState);

    void showScreenshotMenuItem();

    void hideScreenshotMenuItem();

    void setMessageText(String text);

    String getMessageText();

    void openUrl(String url);

    void openAttachment(String filePath, String mimeType);

    void openDownloadedFile(String filePath, String mimeType);

    void showCsatSubmitToast();

    void scrollToLastMessage();

    void updateItemsRange(int start, int count);

    void notifyMessagesInserted(int start, int count);

    void setHistoryLoadingState(HistoryLoadingState loadingState);

    void refreshConversationState();

    void hideAttachmentMenu();

    void refreshAdapter();

    void hideJumpButtons();
}
