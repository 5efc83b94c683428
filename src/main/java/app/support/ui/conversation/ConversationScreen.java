package app.support.ui.conversation;

import app.sdk.domain.viewmodel.SelectedOption;

/**
 * A conversation screen that takes the option the user picked, or a skip (isSkipped, option
 * null).
 */
public interface ConversationScreen {

    void resetOptionInput(SelectedOption option, boolean isSkipped);
}
