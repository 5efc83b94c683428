package app.sdk.domain.viewmodel;

import app.sdk.domain.conversation.message.OptionInputMessage;

/**
 * A question whose options wait for the user's pick, and who takes it.
 */
public class OptionResetRequest {

    public final OptionInputHandler handler;
    public final OptionInputMessage message;

    public OptionResetRequest(OptionInputHandler handler, OptionInputMessage message) {
        this.handler = handler;
        this.message = message;
    }
}
