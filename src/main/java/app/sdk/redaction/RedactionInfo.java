package app.sdk.redaction;

/**
 * Whether a user's support data is to be redacted, and how far that has got.
 */
public class RedactionInfo {

    public final long userLocalId;
    public final int redactionState;

    public RedactionInfo(long userLocalId, int redactionState) {
        this.userLocalId = userLocalId;
        this.redactionState = redactionState;
    }
}
