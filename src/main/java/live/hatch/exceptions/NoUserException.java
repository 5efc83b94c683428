/*
 * Checked exception bundling three values set once at construction: whether an invitation was
 * granted, an activation token and an incomplete own profile.
 */
package live.hatch.exceptions;

import app.linking.token.OwnProfile;

public class NoUserException extends Exception {
    public final String activationToken;
    public final OwnProfile incompleteProfile;
    public final boolean invitationGranted;
    
    /**
     * Arguments run flag, token, profile, which differs from the order of the field declarations,
     * so callers must follow this parameter order.
     */
    public NoUserException(
        boolean invitationGranted, String activationToken, OwnProfile incompleteProfile) {
        this.invitationGranted = invitationGranted;
        this.activationToken = activationToken;
        this.incompleteProfile = incompleteProfile;
    }

    public String getActivationToken() {
        return activationToken;
    }

    public OwnProfile getIncompleteProfile() {
        return incompleteProfile;
    }

    public boolean getInvitationGranted() {
        return invitationGranted;
    }
}
