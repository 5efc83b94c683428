/*
 * Keeps only the helper and reaches the fragment's view model through it on each click, so it uses
 * whatever fragment the helper holds at that moment.
 */
package app.conversation.ui;

import android.view.View;

/**
 * Retries failed messages. helper.fragment must be a BaseConversationFragment.
 */
public class RetryMessagesClickListener implements View.OnClickListener {

    public final ContactFormHelper helper;

    public RetryMessagesClickListener(ContactFormHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View view) {
        helper.fragment.viewModel.retryMessages();
    }
}
