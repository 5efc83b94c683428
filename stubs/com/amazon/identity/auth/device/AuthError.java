// Stand-in for Login with Amazon's AuthError (Login with Amazon SDK, not served by Maven Central).
package com.amazon.identity.auth.device;

public class AuthError extends Exception {
    public AuthError(String message) {
        super(message);
    }
}
