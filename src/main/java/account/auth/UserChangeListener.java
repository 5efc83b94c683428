package account.auth;

import app.helpshift.sdk.account.auth.AuthSession;

/**
 * Callback for a switch between users, given the previous and the current auth sessions.
 */
public interface UserChangeListener {


    /**
     * Notify about user change event
     *
     * @param oldLastLoginAuthSession auth session for last logged in user
     * @param newLastLoginAuthSession auth session for currently active user
     */
    void onUserChanged(AuthSession oldLastLoginAuthSession, AuthSession newLastLoginAuthSession);

}
