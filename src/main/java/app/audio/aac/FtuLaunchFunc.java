/*
 * Builds the intent that opens FtuTvActivity, carrying the authentication error cause and sign-out
 * reason fixed at construction. The single argument to call must be a Context; anything else fails
 * the cast.
 */
package app.audio.aac;

import android.content.Context;

import live.hatch.activity.ftu.FtuTvActivity;
import live.hatch.data.authentication.AuthenticationErrorCause;
import live.hatch.data.signin.SignOutReason;

import rx.functions.Func1;

public final class FtuLaunchFunc implements Func1 {
    public final AuthenticationErrorCause authenticationErrorCause;
    public final SignOutReason signOutReason;

    public FtuLaunchFunc(AuthenticationErrorCause authenticationErrorCause, SignOutReason signOutReason) {
        this.authenticationErrorCause = authenticationErrorCause;
        this.signOutReason = signOutReason;
    }

    @Override
    public final Object call(Object context) {
        return FtuTvActivity.createIntent(
                (Context) context, this.authenticationErrorCause, this.signOutReason);
    }
}
