/*
 * Reuses FtuActivity's whole flow under a separate class. The static builders here target
 * FtuTvActivity, so this class, not FtuActivity, receives the extras and the TV checks in the
 * shared code.
 */
package live.hatch.activity.ftu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import live.hatch.data.authentication.AuthenticationErrorCause;
import live.hatch.data.authentication.AuthenticationProviderType;
import live.hatch.data.signin.SignOutReason;

import app.auth.ProviderAuthData;
import app.linking.token.UserProfile;

/**
 * TV variant of the first time user flow.
 */
public class FtuTvActivity extends FtuActivity {

    /**
     * Like createIntentWithAuth, but it also passes subscExtraParams and takes a UserProfile;
     * newUser is false, so resolveStartPage reads the auth extras.
     */
    public static Intent createTvIntentWithAuth(Context context, boolean returnWhereLeft, AuthenticationProviderType authProvider, ProviderAuthData authProviderData, String activationToken, UserProfile incompleteProfile, Bundle subscExtraParams) {
        Intent intent = FtuActivity.buildIntent(context, false, false, returnWhereLeft, FtuTvActivity.class, 10, subscExtraParams);
        FtuActivity.putAuthExtras(intent, returnWhereLeft, authProvider, authProviderData, activationToken, incompleteProfile);
        return intent;
    }

    /**
     * Same extras as FtuActivity.createIntent: new-user flags, the cause, and an optional sign-out
     * reason.
     */
    public static Intent createIntent(Context context, AuthenticationErrorCause authenticationCause, SignOutReason signOutReason) {
        return FtuActivity.createIntentForClass(context, authenticationCause, signOutReason, FtuTvActivity.class);
    }

    /**
     * Direct pass-through to buildIntent with this class as the target.
     */
    public static Intent createIntentWithOptions(Context context, boolean isNewUser, boolean addFlags, boolean returnWhereLeft, int linkAuthMethod, Bundle subscExtraParams) {
        return FtuActivity.buildIntent(context, isNewUser, addFlags, returnWhereLeft, FtuTvActivity.class, linkAuthMethod, subscExtraParams);
    }

}
