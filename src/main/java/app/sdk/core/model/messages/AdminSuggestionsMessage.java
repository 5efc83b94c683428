package app.sdk.core.model.messages;

import java.util.List;

import app.sdk.core.model.message.SuggestionMessage;

/**
 * An agent's message with suggestions (FAQ articles or replies) to tap.
 */
public class AdminSuggestionsMessage extends SuggestionMessage {

    public AdminSuggestionsMessage(String text, String authorName, long createdAt, Long conversationLocalId, List<Suggestion> suggestions) {
        super(text, authorName, createdAt, conversationLocalId, suggestions);
    }
}
