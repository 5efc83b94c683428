package app.signin.auth;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.auth.AuthenticationListener;
import app.auth.GoogleSignInController;
import app.presenter.Lifecycle;

public interface ActivityAuthFlow extends AuthenticationListener, Lifecycle {
    GoogleSignInController createAuthFlow(Activity activity, Fragment fragment, int callbackCode);

    /**
     * Takes a GoogleSignInController, the type createAuthFlow returns, along with the raw activity
     * result.
     */
    void handleActivityResult(int requestCode, int resultCode, Intent data, GoogleSignInController authFlow);
}
