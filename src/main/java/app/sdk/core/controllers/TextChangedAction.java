package app.sdk.core.controllers;

import app.helpshift.sdk.common.task.BaseTask;

/**
 * Hands the contact form's new description text to its controller.
 */
public class TextChangedAction extends BaseTask {

    public final InputController controller;
    public final String text;

    public TextChangedAction(InputController controller, String text) {
        this.controller = controller;
        this.text = text;
    }

    @Override
    public void execute() {
        controller.onDescriptionChanged(text);
    }
}
