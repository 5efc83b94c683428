// Stand-in for Helpshift's HistoryLoadingState (Helpshift support SDK, served only in a far older
// version): the state of loading older messages; the app switches on the ordinals, so the order
// matters.
package com.helpshift.conversation.activeconversation.message;

public enum HistoryLoadingState {
    NONE,
    LOADING,
    ERROR
}
