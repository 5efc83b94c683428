package app.sdk.support.conversation.messages;

import com.helpshift.conversation.activeconversation.message.AdminImageAttachmentMessageDM;

import app.sdk.core.model.message.SuggestionMessage;

/**
 * What a conversation screen does when the user acts on a row of the conversation.
 */
public interface AdminActionListener {

    void onSuggestionClicked(SuggestionMessage message, String value, String url);

    void onNewConversationClicked();

    /** Downloads the image, or opens it once downloaded. */
    void onAdminImageClicked(AdminImageAttachmentMessageDM message);
}
