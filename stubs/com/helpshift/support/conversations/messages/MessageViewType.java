// Stand-in for Helpshift's MessageViewType (Helpshift support SDK, served only in a far older
// version): the kinds of row in a conversation, each with its own RecyclerView view type key.
package com.helpshift.support.conversations.messages;

public enum MessageViewType {
    USER_TEXT_MESSAGE,
    ADMIN_TEXT_MESSAGE,
    USER_SCREENSHOT_ATTACHMENT,
    ADMIN_ATTACHMENT_GENERIC,
    ADMIN_ATTACHMENT_IMAGE,
    ADMIN_SUGGESTIONS_LIST,
    USER_SELECTABLE_OPTION,
    REQUESTED_APP_REVIEW,
    CONFIRMATION_REJECTED,
    ADMIN_REQUEST_ATTACHMENT,
    REQUEST_FOR_REOPEN,
    SYSTEM_DATE,
    SYSTEM_DIVIDER,
    SYSTEM_PUBLISH_ID,
    SYSTEM_CONVERSATION_REDACTED_MESSAGE,
    HISTORY_LOADING_VIEW,
    CONVERSATION_FOOTER,
    AGENT_TYPING_FOOTER;

    public final int key = ordinal() + 1;
}
