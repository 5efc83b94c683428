// Stand-in for Login with Amazon's AuthorizationManager (Login with Amazon SDK, not served by
// Maven Central). There is no Amazon account service here: when the app resumes (RequestContext
// onResume), a sign-in completes only for the account the run itself supplies as runAccessToken
// (a test sets it); without one it fails with an AuthError. Signing out drops that account.
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;
import com.amazon.identity.auth.device.api.workflow.RequestContext;

public final class AuthorizationManager {
    public static volatile String runAccessToken;

    private AuthorizationManager() {
    }

    public static void authorize(AuthorizeRequest request) {
        final RequestContext context = request.requestContext;
        context.pendingResult = () -> {
            final String token = runAccessToken;
            for (final AuthorizeListener listener : context.getListeners()) {
                if (token == null) {
                    listener.onError(new AuthError("No Amazon account was supplied"));
                } else {
                    listener.onSuccess(new AuthorizeResult(token));
                }
            }
        };
    }

    public static void signOut(Context context, Listener<Void, AuthError> listener) {
        runAccessToken = null;
        listener.onSuccess(null);
    }
}
