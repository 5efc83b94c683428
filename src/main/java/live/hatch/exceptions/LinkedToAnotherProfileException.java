/*
 * Checked exception holding one authentication provider type, set at construction; it passes no
 * message to Exception, so getMessage returns null.
 */
package live.hatch.exceptions;

import live.hatch.data.authentication.AuthenticationProviderType;

public class LinkedToAnotherProfileException extends Exception {
    public final AuthenticationProviderType authProvider;
    
    public LinkedToAnotherProfileException(
        AuthenticationProviderType authProvider) {
        this.authProvider = authProvider;
    }

    public AuthenticationProviderType getAuthProvider() {
        return authProvider;
    }
}
