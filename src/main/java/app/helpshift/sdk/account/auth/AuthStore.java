package app.helpshift.sdk.account.auth;

/**
 * Holds the logged-in user's session; with nobody logged in the session is anonymous.
 */
public class AuthStore {

    private static final AuthSession ANONYMOUS = new AuthSession(null, null, null, false);

    private AuthSession session = ANONYMOUS;

    public synchronized AuthSession getSession() {
        return session;
    }

    /** The logged-in user's session. */
    public AuthSession getUser() {
        return getSession();
    }

    public synchronized void setSession(AuthSession session) {
        this.session = session;
    }

    public synchronized void clear() {
        session = ANONYMOUS;
    }
}
