/*
 * Immutable holder that pairs a pause reason with a user profile, exposed through public final
 * fields and getters.
 */
package app.game.viewmodel;

import live.hatch.game.PauseReason;

import app.linking.token.UserProfile;

public class PauseInfo {

    public final UserProfile state;
    public final PauseReason reason;

    public PauseInfo(PauseReason reason, UserProfile state) {
        this.reason = reason;
        this.state = state;
    }

    public UserProfile getState() {
        return state;
    }

    public PauseReason getReason() {
        return reason;
    }
}
