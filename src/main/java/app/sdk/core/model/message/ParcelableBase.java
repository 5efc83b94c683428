package app.sdk.core.model.message;

import java.text.DateFormat;
import java.util.Date;

/**
 * A message of a support conversation: its text, author and time, the conversation it belongs
 * to, whether it is still being sent, and how its row shows.
 */
public class ParcelableBase {

    public String text;
    public String authorName;
    public long createdAt;
    public Long conversationLocalId;
    public boolean pending;
    public MessageMeta meta = new MessageMeta();

    public ParcelableBase(String text, String authorName, long createdAt, Long conversationLocalId) {
        this.text = text;
        this.authorName = authorName;
        this.createdAt = createdAt;
        this.conversationLocalId = conversationLocalId;
    }

    public String getAuthorName() {
        return authorName;
    }

    /** The time shown under the bubble. */
    public String getDateText() {
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(createdAt));
    }

    /** The date and time read out for the bubble. */
    public String getAuthorLabel() {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(createdAt));
    }
}
