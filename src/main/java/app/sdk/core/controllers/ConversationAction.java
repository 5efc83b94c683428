package app.sdk.core.controllers;

import app.helpshift.sdk.common.task.BaseTask;

/**
 * Opens a conversation's reply input, from the footer's reply button (true) or the input field.
 */
public class ConversationAction extends BaseTask {

    public final ConversationController controller;
    public final boolean fromReplyButton;

    public ConversationAction(ConversationController controller, boolean fromReplyButton) {
        this.controller = controller;
        this.fromReplyButton = fromReplyButton;
    }

    @Override
    public void execute() {
        controller.showReplyInput(fromReplyButton);
    }
}
