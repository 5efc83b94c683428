// Stand-in for Google Sign-In's GoogleSignIn (play-services-auth). There is no Google account
// service here: a sign-in completes only for the account that the run itself puts in the result
// intent (extras EXTRA_EMAIL and EXTRA_ID_TOKEN). A result with no answer in it (the user backed
// out: `result cancel`) is the user's cancel, SIGN_IN_CANCELLED; any other fails with SIGN_IN_FAILED.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_ID_TOKEN = "idToken";
    public static final int SIGN_IN_FAILED = 12500;
    public static final int SIGN_IN_CANCELLED = 12501;

    static GoogleSignInAccount lastAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        final String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        final String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        if (data == null || data.getExtras() == null || data.getExtras().isEmpty()) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
        }
        if (email == null || idToken == null) {
            return new Task<>(null, new ApiException(SIGN_IN_FAILED));
        }
        lastAccount = new GoogleSignInAccount(email, idToken);
        return new Task<>(lastAccount, null);
    }
}
