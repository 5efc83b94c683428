package app.helpshift.sdk.support.model;

/**
 * A conversation the user started: its local id and the id it is published under.
 */
public class Issue {

    public final Long localId;
    public final String publishId;

    public Issue(Long localId, String publishId) {
        this.localId = localId;
        this.publishId = publishId;
    }
}
