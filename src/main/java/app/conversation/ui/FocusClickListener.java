/*
 * Click handler that moves focus to the conversation's message field and opens the soft keyboard
 * for it. It then runs a ConversationAction built with false through the controller dispatcher's
 * action runner; ReplyClickListener runs the same action built with true.
 */
package app.conversation.ui;

import android.view.View;

import app.sdk.core.controllers.ConversationAction;
import app.sdk.core.controllers.ConversationController;
import app.helpshift.sdk.support.util.logging.LogUtils;
import app.helpshift.sdk.common.task.EventDispatcher;

public class FocusClickListener implements View.OnClickListener {

    public final BaseConversationFragment screen;

    public FocusClickListener(BaseConversationFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.conversationScreen.messageEditText.requestFocus();
        LogUtils.showKeyboard(screen.conversationScreen.context, screen.conversationScreen.messageEditText);
        ConversationController controller = screen.conversationController;
        EventDispatcher dispatcher = controller.dispatcher;
        // A new action is built on each click; nothing is reused between clicks.
        ConversationAction action = new ConversationAction(controller, false);
        dispatcher.getActionRunner().wrap(action).execute();
    }
}
