package chat.adminmessage;

import android.view.View;

import app.sdk.core.model.message.SuggestionMessage;
import app.conversation.ui.ConversationAdapter;
import app.sdk.support.conversation.messages.AdminActionListener;

public class SuggestionClickListener implements View.OnClickListener {

    public final SuggestionAdapter adapter;
    public final SuggestionMessage message;
    public final SuggestionMessage.Suggestion suggestion;

    public SuggestionClickListener(SuggestionAdapter adapter, SuggestionMessage message, SuggestionMessage.Suggestion suggestion) {
        this.adapter = adapter;
        this.message = message;
        this.suggestion = suggestion;
    }

    /**
     * Forwards the tapped suggestion's value and url. adapter.listener is dereferenced without a
     * check, so it must be set before any tap. A null AdminActionListener is ignored.
     */
    @Override
    public void onClick(View v) {
        AdminMessageAdapter.AdminMessageListener listener = adapter.listener;
        AdminActionListener conversationListener = ((ConversationAdapter) listener).listener;
        if (conversationListener != null) {
            conversationListener.onSuggestionClicked(message, suggestion.value, suggestion.url);
        }
    }

}
