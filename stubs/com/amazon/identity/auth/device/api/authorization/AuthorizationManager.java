// Stand-in for Login with Amazon's AuthorizationManager (Login with Amazon SDK, not served by
// Maven Central). There is no Amazon account service here: authorize opens the Amazon sign-in page
// outside the app, whose redirect back (WorkflowActivity, amzn://<package>?access_token=...)
// supplies the account as runAccessToken (a test may set it directly). When the app resumes
// (RequestContext onResume), the sign-in completes only for that account; without one it fails
// with an AuthError. Signing out drops that account.
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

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
        context.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.amazon.com/ap/oa?redirect_uri=amzn://"
                + context.context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void signOut(Context context, Listener<Void, AuthError> listener) {
        runAccessToken = null;
        listener.onSuccess(null);
    }
}
