// Stand-in for Helpshift's AuthenticationFailureReason (Helpshift support SDK, served only in a
// far older version): why the support service refused the user's auth token.
package com.helpshift.delegate;

public enum AuthenticationFailureReason {
    AUTH_TOKEN_NOT_PROVIDED,
    INVALID_AUTH_TOKEN
}
