/*
 * Click handler that builds a ConversationAction with true for the fragment's controller and runs
 * it through the dispatcher's action runner. FocusClickListener runs the same action with false
 * after focusing the input.
 */
package app.conversation.ui;

import android.view.View;

import app.sdk.core.controllers.ConversationAction;
import app.sdk.core.controllers.ConversationController;
import app.helpshift.sdk.common.task.EventDispatcher;

public class ReplyClickListener implements View.OnClickListener {
    public final BaseConversationFragment screen;

    public ReplyClickListener(BaseConversationFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        ConversationController controller = screen.conversationController;
        EventDispatcher dispatcher = controller.dispatcher;
        ConversationAction action = new ConversationAction(controller, true);
        dispatcher.getActionRunner().wrap(action).execute();
    }
}
