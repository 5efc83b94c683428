/*
 * Click handler that only calls retry on the fragment's conversation controller; it holds no state
 * of its own.
 */
package app.conversation.ui;

import android.view.View;

public class RetryClickListener implements View.OnClickListener {
    public final BaseConversationFragment screen;

    public RetryClickListener(BaseConversationFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.conversationController.retry();
    }
}
