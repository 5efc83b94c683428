/*
 * Forwards each edit of a text field to the owner form's input controller as a TextChangedAction,
 * run through the controller dispatcher's action runner.
 */
package app.conversation.ui;

import app.sdk.core.controllers.InputController;
import app.sdk.core.controllers.TextChangedAction;
import app.helpshift.sdk.common.task.EventDispatcher;

public class InputTextWatcher extends BaseTextWatcher {
    public final ContactFormFragment owner;

    public InputTextWatcher(ContactFormFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        InputController controller = owner.inputController;
        // The whole current text is sent; start, before and count are not used.
        String text = s.toString();
        EventDispatcher dispatcher = controller.dispatcher;
        TextChangedAction action = new TextChangedAction(controller, text);
        dispatcher.getActionRunner().wrap(action).execute();
    }
}
