package app.sdk.core.model;

/**
 * A support conversation: its local id, and the ids the support service gave it before (pre-issue)
 * and after (issue) the first reply.
 */
public class ConversationInfo {

    public final Long localId;
    public String preIssueId;
    public String issueId;

    public ConversationInfo(Long localId) {
        this.localId = localId;
    }
}
