// Stand-in for Helpshift's ConversationFooterState (Helpshift support SDK, served only in a far
// older version): what the footer of a conversation shows; the app switches on the ordinals, so
// the order matters.
package com.helpshift.conversation.activeconversation.message;

public enum ConversationFooterState {
    NONE,
    CONFIRMATION_PENDING,
    START_NEW_CONVERSATION,
    CSAT_RATING,
    ARCHIVAL_MESSAGE,
    AUTHOR_MISMATCH,
    REJECTED_MESSAGE,
    REDACTED_STATE
}
