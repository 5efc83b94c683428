package app.sdk.core.model.message;

import java.util.List;

/**
 * An agent's message offering suggestions to tap.
 */
public class SuggestionMessage extends ParcelableBase {

    public final List<Suggestion> suggestions;

    public SuggestionMessage(String text, String authorName, long createdAt, Long conversationLocalId, List<Suggestion> suggestions) {
        super(text, authorName, createdAt, conversationLocalId);
        this.suggestions = suggestions;
    }

    /** A suggestion: its text, the value sent back when tapped and the link it opens, if any. */
    public static class Suggestion {

        public final String text;
        public final String value;
        public final String url;

        public Suggestion(String text, String value, String url) {
            this.text = text;
            this.value = value;
            this.url = url;
        }
    }
}
