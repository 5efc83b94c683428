package app.sdk.domain.viewmodel;

import com.helpshift.conversation.activeconversation.message.input.OptionInput;

import app.sdk.domain.conversation.message.OptionInputMessage;

/**
 * Takes the option picked for an agent's question, or a skip.
 */
public interface OptionInputHandler {

    void handleOptionSelected(OptionInputMessage message, OptionInput.Option option, boolean isSkipped);
}
