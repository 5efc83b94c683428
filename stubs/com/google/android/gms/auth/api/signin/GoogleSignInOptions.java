// Stand-in for Google Sign-In's GoogleSignInOptions (play-services-auth); the stand-in sign-in
// asks for nothing, so the options are not kept.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final class Builder {
        public Builder requestIdToken(String serverClientId) {
            return this;
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
