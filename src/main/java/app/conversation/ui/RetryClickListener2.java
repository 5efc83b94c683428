package app.conversation.ui;

import android.view.View;

/**
 * Retries failed messages. helper.fragment must be a BaseConversationFragment.
 */
public class RetryClickListener2 implements View.OnClickListener {

    public final ContactFormHelper helper;

    public RetryClickListener2(ContactFormHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View view) {
        helper.fragment.viewModel.retryMessages();
    }
}
