package app.sdk.migration.model;

/**
 * A user saved by an earlier version of the support SDK.
 */
public class LegacyProfile {

    public final String identifier;
    public final String email;
    public final String name;

    public LegacyProfile(String identifier, String email, String name) {
        this.identifier = identifier;
        this.email = email;
        this.name = name;
    }
}
