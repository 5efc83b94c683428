package app.sdk.domain.viewmodel;

import com.helpshift.conversation.activeconversation.message.input.OptionInput;

/**
 * An option the user picked in reply to an agent's question.
 */
public class SelectedOption {

    public final OptionInput.Option option;

    public SelectedOption(OptionInput.Option option) {
        this.option = option;
    }
}
