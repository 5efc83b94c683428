/*
 * Declares a Google sign-in flow tied to an Activity: createAuthFlow builds a
 * GoogleSignInController for an activity, fragment and callback code, and handleActivityResult
 * receives the activity result together with that controller.
 */
package app.signin.auth;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.auth.AuthenticationListener;
import app.auth.GoogleSignInController;
import app.rx.ResumableComponent;

public interface ActivityAuthFlow extends AuthenticationListener, ResumableComponent {
    GoogleSignInController createAuthFlow(Activity activity, Fragment fragment, int callbackCode);

    void handleActivityResult(int requestCode, int resultCode, Intent data, GoogleSignInController authFlow);
}
