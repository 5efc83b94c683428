package app.helpshift.sdk.account.auth;

/**
 * The user the SDK talks to the support service as.
 */
public class AuthSession {

    public final String identifier;
    public final String email;
    public final String name;
    /** Whether the user signs in with an auth token, so that auth failures concern them. */
    public final boolean enabled;

    public AuthSession(String identifier, String email, String name, boolean enabled) {
        this.identifier = identifier;
        this.email = email;
        this.name = name;
        this.enabled = enabled;
    }
}
